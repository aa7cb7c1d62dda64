/*
 * Opens the file with an ACTION_VIEW intent that carries the URI from
 * CommonFileUtil.getUriFromFile and the MIME type chosen by the factory, with
 * FLAG_ACTIVITY_SINGLE_TOP added through CommonFileUtil. Any exception in this process, such as no
 * app handling the type, makes open return false, so FileOpener shows its toast.
 */
package fileopen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.file.CommonFileUtil;
import app.util.LogUtils;

import java.io.File;

public class IntentFileOpener extends FileOpener {

    public String mimeType;

    public IntentFileOpener(Context context, String filePath, String mimeType) {
        super(context, filePath);
        this.mimeType = mimeType;
    }

    @Override
    public boolean open() {
        try {
            Intent intent = new Intent();

            File file = new File(filePath);
            Uri fileUri = CommonFileUtil.getUriFromFile(file);

            LogUtils.logDebug("file_opener", "==> FileUri = " + fileUri.toString());

            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, mimeType);
            CommonFileUtil.addFlagToIntent(intent, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
