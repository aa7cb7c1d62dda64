/*
 * Tracks HDMI audio output state in a static field that a broadcast receiver updates. The getter
 * reports that field only when AnalyticsLogger reports the CTV device category, and UNKNOWN
 * otherwise. Until registerHdmiAudioReceiver has been called and a plug broadcast arrives, the
 * stored state stays UNKNOWN.
 */
package omid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.iab.omid.library.mmadbridge.adsession.DeviceCategory;
import com.iab.omid.library.mmadbridge.adsession.OutputDeviceStatus;

public class HdmiOutputMonitor {

    /**
     * Shared by all callers and starts as UNKNOWN before any broadcast is received.
     */
    public static OutputDeviceStatus outputDeviceStatus = OutputDeviceStatus.UNKNOWN;

    public static OutputDeviceStatus getOutputDeviceStatus() {
        if (AnalyticsLogger.getDeviceCategory() != DeviceCategory.CTV) {
            return OutputDeviceStatus.UNKNOWN;
        }
        return outputDeviceStatus;
    }


    /**
     * Returns the value just stored, so callers can assign and use it in one expression.
     */
    public static OutputDeviceStatus setOutputDeviceStatus(OutputDeviceStatus outputDeviceStatus) {
        return HdmiOutputMonitor.outputDeviceStatus = outputDeviceStatus;
    }


    /**
     * Registers a new receiver on each call. Calling it twice means both receivers handle every
     * broadcast.
     */
    public static void registerHdmiAudioReceiver(@NonNull Context context){
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks the action again so that only HDMI plug intents change the status.
                if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                    // A missing extra yields -1, which falls to the default branch and leaves the
                    // status unchanged.
                    int state = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                    switch (state) {
                        case 0:
                            setOutputDeviceStatus(OutputDeviceStatus.NOT_DETECTED);
                            break;
                        case 1:
                            // A plug-in event (state 1) resets the status to UNKNOWN rather than
                            // to any connected value.
                            setOutputDeviceStatus(OutputDeviceStatus.UNKNOWN);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, filter);
    }
}
