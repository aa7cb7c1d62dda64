/*
 * Builds a short comma-separated battery summary from the sticky battery-changed broadcast: a
 * charging flag, the level, then the plug type. For example, charging on AC at level 85 gives
 * "1,85,2". Any exception is swallowed, and whatever had been appended by then is returned.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryStatusUtil {
    public static String getBatteryStatus(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver only reads the last sticky battery intent and registers nothing, so
            // nothing needs unregistering later.
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            // With no intent the status is 0, so the device counts as not charging; a missing
            // extra yields -1.
            int status = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : 0;
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            builder.append(isCharging ? "1" : "0").append(",");

            String level = String.valueOf(batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0);
            builder.append(level).append(",");

            int chargePlug = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) : 0;
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // The plug code stays "0" when unplugged or on any other power source; USB maps to "1"
            // and AC to "2".
            String plug = "0";
            if (usbCharge) {
                plug = "1";
            } else if (acCharge) {
                plug = "2";
            }
            builder.append(plug);
        } catch (Throwable throwable) {
            //Just in case
        }
        return builder.toString();
    }
}
