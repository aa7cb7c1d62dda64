/*
 * Drives a player activity's picture-in-picture window from a PipVideoProvider. Entering or
 * refreshing the window builds parameters from the provider's video size and playing state. The
 * activity must forward its mode changes to onPictureInPictureModeChanged, which registers a
 * receiver while in the window and drops it on leaving. A tap on the window's button sends a
 * package-local broadcast. The receiver then toggles playback and rebuilds the parameters so the
 * icon follows the new state.
 */
package pip;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Rational;

import androidx.core.content.ContextCompat;

import java.util.Collections;

import cn.xx.videoplayer.R;

/**
 * Picture-in-picture for a player screen (Android 8 and later): the window takes the video's
 * aspect ratio and shows one play/pause button, which reaches the player through a broadcast
 * while the screen is in the window.
 */
public class PipHelper {

    /**
     * The pending intent and the receiver's filter both use this action, so they must stay equal.
     */
    private static final String ACTION_PLAY_PAUSE = "vp.pip.play_pause";

    public final Activity activity;
    public final PipVideoProvider provider;
    /**
     * Set when registered, cleared by destroy.
     */
    public BroadcastReceiver actionReceiver;

    public PipHelper(Activity activity, PipVideoProvider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    public static boolean isPIPSupported(Context context) {
        return Build.VERSION.SDK_INT >= 26
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public void enterPicInPicMode() {
        if (Build.VERSION.SDK_INT >= 26) {
            // The system's refusals (IllegalStateException, IllegalArgumentException) are
            // swallowed, so entering may quietly not happen.
            try {
                activity.enterPictureInPictureMode(buildParams(provider.isVideoPlaying()));
            } catch (IllegalStateException | IllegalArgumentException ignored) {
            }
        }
    }

    public void setPictureInPictureParamsCompat(boolean playing) {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                activity.setPictureInPictureParams(buildParams(playing));
            } catch (IllegalStateException | IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * The window's button works only while the screen is in the window.
     */
    public void onPictureInPictureModeChanged(boolean inPictureInPicture) {
        if (!inPictureInPicture) {
            destroy();
            return;
        }
        // Already registered: a second receiver would toggle playback twice per tap.
        if (actionReceiver != null) {
            return;
        }
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean playing = provider.isVideoPlaying();
                if (playing) {
                    provider.pauseVideoPlayer();
                } else {
                    provider.startVideoPlayer();
                }
                // playing holds the state before the toggle, so !playing is the new state and
                // picks the matching icon.
                setPictureInPictureParamsCompat(!playing);
            }
        };
        // Not exported, and the intent names this package, so only this app's broadcasts reach it.
        ContextCompat.registerReceiver(activity, actionReceiver, new IntentFilter(ACTION_PLAY_PAUSE),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void destroy() {
        if (actionReceiver != null) {
            try {
                // Unregistering a receiver the system no longer holds throws
                // IllegalArgumentException; it is ignored, and the field is cleared either way.
                activity.unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            actionReceiver = null;
        }
    }

    /**
     * The ratio is kept within the 1:2.39 to 2.39:1 the system accepts; an unknown size leaves it
     * to the system.
     */
    private PictureInPictureParams buildParams(boolean playing) {
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        int width = provider.getVideoWidth();
        int height = provider.getVideoHeight();
        if (width > 0 && height > 0) {
            // Example: 1920x1080 gives 1.7778, kept as is and stored as 1778/1000; 2560x1000 gives
            // 2.56, clamped to 2.39 and stored as 2390/1000.
            float ratio = Math.max(1 / 2.39f, Math.min(2.39f, (float) width / height));
            builder.setAspectRatio(new Rational(Math.round(ratio * 1000), 1000));
        }
        // Request code 0 and the same intent on every build, so each build refers to one
        // broadcast.
        PendingIntent intent = PendingIntent.getBroadcast(activity, 0,
                new Intent(ACTION_PLAY_PAUSE).setPackage(activity.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        String title = activity.getString(R.string.vp_guide_step4_head);
        // The icon shows what a tap will do: pause while playing, play while paused.
        Icon icon = Icon.createWithResource(activity,
                playing ? R.drawable.vp_svg_ic_video_pause : R.drawable.vp_svg_ic_video_play);
        builder.setActions(Collections.singletonList(new RemoteAction(icon, title, title, intent)));
        return builder.build();
    }
}
