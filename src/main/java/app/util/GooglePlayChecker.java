package app.util;

import android.content.Context;

import app.res.StringResources;

/**
 * Decodes a Base64 string resource and reports, through AppUtils.isInstalled, whether the app it
 * names is installed.
 */
public class GooglePlayChecker {
    public static boolean isInstallGooglePlay(Context context) {
        String url = context.getString(StringResources.g_url);
        String base = Base64Utils.decode(url);
        return AppUtils.isInstalled(context, base);
    }
}
