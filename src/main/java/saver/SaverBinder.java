package saver;

import android.content.Context;
import android.content.Intent;

import com.ralriren.api.param.PublicObj;

import app.prefs.PreferenceManager;
import app.saver.AudioDownloadTask;
import app.util.DeviceInfo3;
import app.util.StorageHelper;
import app.util.UriUtils;

/**
 * OProSaverService's binder: runs in the main process and answers secondary processes from the
 * app's own settings file (PreferenceManager), so both sides read the same values.
 */
public class SaverBinder extends AudioDownloadTask.AnalyticsLogger {

    @Override
    public void putSharePInt(String key, int val) {
        PreferenceManager.putInt(key, val);
    }

    @Override
    public int getSharePInt(String key, int def) {
        return PreferenceManager.getInt(key, def);
    }

    @Override
    public void putSharePLong(String key, long val) {
        PreferenceManager.putLong(key, val);
    }

    @Override
    public long getSharePLong(String key, long def) {
        return PreferenceManager.getLong(key, def);
    }

    @Override
    public void putSharePString(String key, String val) {
        PreferenceManager.putString(key, val);
    }

    @Override
    public String getSharePString(String key, String def) {
        return PreferenceManager.getString(key, def);
    }

    @Override
    public void putSharePBoolean(String key, boolean val) {
        PreferenceManager.putBoolean(key, val);
    }

    @Override
    public boolean getSharePBoolean(String key, boolean def) {
        return PreferenceManager.getBoolean(key, def);
    }

    @Override
    public PublicObj getPublicHeader() {
        return DeviceInfo3.getDevicePublicJson(StorageHelper.getInstance());
    }

    /**
     * Opens the system installer for the APK at path, from the main process that owns the file
     * provider.
     */
    @Override
    public void installAPk(String path) {
        Context context = StorageHelper.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(UriUtils.getOpenFileUriFrom(path),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
