/*
 * Builds a multi-line, human-readable device and app summary: each line is a localized resource
 * format string filled with Build fields or fixed app values, and the lines are joined with
 * newlines into a StringBuffer returned as a CharSequence.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import app.download.youtube.YtbExtractorManager;
import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.search.MusicSearchTask;

import java.util.Locale;

public class DeviceInfo2 {

    public static CharSequence deviceInfo(){
        StringBuffer infoStrings = new StringBuffer();
        // Locale.US keeps digits and separators the same whatever the device locale is.
        infoStrings.append(String.format(
                Locale.US,
                StorageHelper.getInstance().getResources().getString(StringResources.device_name_txt),
                Build.MODEL,
                Build.DEVICE,
                Build.BRAND));
        infoStrings.append("\n");
        infoStrings.append(String.format(
                Locale.US, StorageHelper.getInstance().getResources().getString(StringResources.app_version_txt),
                1315,
                "4.0.5"));

        infoStrings.append("\n");
        infoStrings.append(String.format(
                Locale.US,
                StorageHelper.getInstance().getResources().getString(StringResources.device_os_txt),
                Build.VERSION.RELEASE));
        infoStrings.append("\n");
        // Reports 64 when the device lists any 64-bit ABI, otherwise 32.
        infoStrings.append(String.format(
                Locale.US,
                StorageHelper.getInstance().getResources().getString(StringResources.device_is_64),
                Build.SUPPORTED_64_BIT_ABIS.length>0?"64":"32"));

        String network = DeviceUtils.getPhoneVersion();
        // The phone-version line is added only when non-empty, so the number of lines can vary.
        if (!TextUtils.isEmpty(network)){
            infoStrings.append("\n");
            infoStrings.append(network);
        }
        infoStrings.append("\n");
        infoStrings.append(String.format(
                Locale.US,
                StorageHelper.getInstance().getResources().getString(StringResources.app_build_txt),
                "20260202003526"));
        infoStrings.append("\n")
                .append(String.format(
                        Locale.US,
                        StorageHelper.getInstance().getResources().getString(StringResources.app_channel_txt), PreferenceManager.getAppChannel()));

        // The last entry spans two lines and mixes fixed values with the current parse and search
        // types, read at call time.
        infoStrings.append("\n")
                .append(String.format(
                        Locale.US,
                        "ENV:%d  APP_ID:%s  DB:%d\nPAT:%d  SET:%d",
                        2,
                        "com.pelnotra.mena",23,YtbExtractorManager.getParseType(),
                        MusicSearchTask.getSearchType()));
        return infoStrings;
    }
}
