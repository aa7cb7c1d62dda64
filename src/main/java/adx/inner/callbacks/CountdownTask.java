/*
 * Refreshes the countdown label by writing splashView.u followed by "s" into g, so u = 5 shows
 * "5s", and makes h visible while w is true; it never hides h.
 */
package adx.inner.callbacks;

import android.view.View;

import com.tp.adx.sdk.ui.l_2;

/**
 * 刷新倒计时秒数文本，需要时显示 h 视图。
 */
public final class CountdownTask implements Runnable {

    /** 所属的广告视图。*/
    public final l_2 splashView;

    public CountdownTask(l_2 splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        // 刷新数字文本显示：格式 Xs
        this.splashView.g.setText(this.splashView.u + "s");
        if (this.splashView.w) {
            this.splashView.h.setVisibility(View.VISIBLE);
        }
    }
}
