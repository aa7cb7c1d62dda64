/*
 * Shows the activity's g and h views, but only when g and j are both GONE.
 */
package adx.inner.callbacks;

import android.view.View;

import com.tp.adx.sdk.ui.InnerActivity;

/**
 * 尾卡显示任务
 */
public final class EndCardShowTask implements Runnable {

    public final InnerActivity activity;

    public EndCardShowTask(InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // INVISIBLE does not count as GONE, so either view being INVISIBLE blocks the reveal.
        if (activity.g.getVisibility() == View.GONE
                && activity.j.getVisibility() == View.GONE) {
            activity.g.setVisibility(View.VISIBLE);
            activity.h.setVisibility(View.VISIBLE);
        }
    }
}
