package omid.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.iab.omid.library.mmadbridge.adsession.DeviceCategory;

import app.util.StorageHelper;

/**
 * Tells what kind of device the measurement runs on.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    /**
     * CTV when the system runs in television mode, otherwise MOBILE.
     */
    public static DeviceCategory getDeviceCategory() {
        Context context = StorageHelper.getInstance();
        UiModeManager uiModeManager = context == null ? null : (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return DeviceCategory.CTV;
        }
        return DeviceCategory.MOBILE;
    }
}
