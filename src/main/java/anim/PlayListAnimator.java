package anim;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ralriren.ui.MainActivity;

/**
 * Flies the given icon from where a song was added to the playlists tab of the bottom bar.
 */
public class PlayListAnimator {
    public void startAnimation(Fragment fragment, int[] startPoint, Activity activity, int iconRes) {
        if (fragment == null || !fragment.isAdded() || !(activity instanceof MainActivity)) {
            return;
        }
        FlyToTabAnimation.fly(activity, startPoint, ((MainActivity) activity).getPlayListItemView(), iconRes, null);
    }
}
