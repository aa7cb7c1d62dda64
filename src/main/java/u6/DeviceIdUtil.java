package u6;

import android.text.TextUtils;

import java.util.UUID;

import app.prefs.PreferenceManager;

/**
 * This device's id in connection sessions: the Android id, or a random id kept in the settings
 * when the system has none.
 */
public class DeviceIdUtil {

    public static synchronized String getD_id() {
        String id = PreferenceManager.getAndroidId();
        if (TextUtils.isEmpty(id)) {
            id = PreferenceManager.getString("mpc_device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceManager.putString("mpc_device_id", id);
            }
        }
        return id;
    }
}
