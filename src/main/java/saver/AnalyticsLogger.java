package saver;

import android.content.Context;
import android.content.Intent;

import app.util.DeviceInfo3;
import app.util.GsonProvider;
import app.util.UriUtils;

/**
 * What the promo web pages need from the app: the device's public request header (the same JSON
 * the app's own requests carry) and the installer for an APK the page downloaded.
 */
public class AnalyticsLogger {
    public static String getPublicHeader(Context context) {
        return GsonProvider.getGson().toJson(DeviceInfo3.getDevicePublicJson(context));
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.getOpenFileUriFrom(path), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
