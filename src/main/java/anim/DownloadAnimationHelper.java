package anim;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralriren.ui.MainActivity;

/**
 * Flies a dot from the tapped download button to the local tab, where downloads are listed, then
 * runs onEnd.
 */
public class DownloadAnimationHelper {
    public void startAnimation(Fragment fragment, View startView, MainActivity activity, Runnable onEnd) {
        if (fragment == null || !fragment.isAdded() || startView == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        int[] start = new int[2];
        startView.getLocationInWindow(start);
        startAnimation(fragment, start, activity, onEnd);
    }

    /** The same from a start point already given in window coordinates. */
    public void startAnimation(Fragment fragment, int[] start, MainActivity activity, Runnable onEnd) {
        if (fragment == null || !fragment.isAdded() || start == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        FlyToTabAnimation.fly(activity, start, activity.getOfflineItemView(), 0, onEnd);
    }
}
