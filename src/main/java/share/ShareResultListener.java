/*
 * Launches the share intent for the URIs collected by ShareFilesTask, using the activity, text and
 * optional target package given to the constructor.
 */
package share;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.util.ShareIntentUtil;

public class ShareResultListener implements ShareCallback {

    public String text;
    public AppCompatActivity activity;

    public ShareResultListener(AppCompatActivity activity, String text, String targetPackage) {
        this.text = text;
        this.activity = activity;
        this.targetPackage = targetPackage;
    }

    public String targetPackage;

    @Override
    public boolean onResult(ArrayList<Uri> uris, String mime) {
        // An empty targetPackage shares to all apps. A single URI goes to shareOneFile, except for
        // ShareIntentUtil.encodedPkgFirst below API 23, which uses shareMoreFile. Several URIs use
        // shareMoreFile, and an empty list returns false.
        if (TextUtils.isEmpty(targetPackage)) {
            return ShareIntentUtil.shareAll(activity, text, uris);
        } else if (uris.size() == 1) {
            if (TextUtils.equals(targetPackage, ShareIntentUtil.encodedPkgFirst) && Build.VERSION.SDK_INT < 23) {
                return ShareIntentUtil.shareMoreFile(activity, text, uris, mime, targetPackage);
            } else {
                return ShareIntentUtil.shareOneFile(activity, text, uris.get(0), mime, targetPackage);
            }
        } else if (uris.size() > 1) {
            return ShareIntentUtil.shareMoreFile(activity, text, uris, mime,targetPackage);
        }
        return false;
    }
}
