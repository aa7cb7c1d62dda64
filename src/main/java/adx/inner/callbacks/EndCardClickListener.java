/*
 * Second end card listener: onClose does nothing, and a link click is passed to the activity's
 * a(url) and then reported through d as an "appdetail" event with d0 and e0.
 */
package adx.inner.callbacks;

import com.tp.adx.sdk.ui.InnerActivity;
import com.tp.adx.sdk.ui.views.InnerSecondEndCardView;

/**
 * 第二版尾卡点击监听器
 */
public final class EndCardClickListener implements InnerSecondEndCardView.g_2 {

    public final InnerActivity activity;

    public EndCardClickListener(InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        // 关闭回调
    }

    @Override
    public final void a(final String url) {
        final InnerActivity act = this.activity;
        act.a(url);
        act.d.sendUnClickable(act.d0, act.e0, "appdetail", url);
    }
}
