/*
 * Refreshes the view's countdown with the whole seconds left, and once none remain it hides g and
 * h and shows i.
 */
package adx.inner.callbacks;

import android.view.View;

import com.tp.adx.sdk.ui.l_2;

/**
 * 广告倒计时更新任务
 */
public final class CountdownTask2 implements Runnable {

    public final l_2 view;
    public final int elapsedMillis;

    public CountdownTask2(l_2 view, int elapsedMillis) {

        this.view = view;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final void run() {
        final l_2 mgr = this.view;
        // For example, u=5 and 2500 ms elapsed gives 3500/1000 = 3, while 6500 ms gives -500/1000
        // = 0, which takes the else branch.
        final int remaining = ((mgr.u + 1) * 1000 - this.elapsedMillis) / 1000;

        // When w is set, h is shown, and the zero branch below hides it again.
        if (mgr.w) {
            mgr.h.setVisibility(View.VISIBLE);
        }

        if (remaining > 0) {
            mgr.g.setText(remaining + "s");
        } else {
            mgr.g.setVisibility(View.GONE);
            mgr.h.setVisibility(View.GONE);
            mgr.i.setVisibility(View.VISIBLE);
        }
    }
}
