/*
 * Forwards every click on a view it listens to into host.a.a(), whichever view was clicked.
 */
package adx.inner.callbacks;

import android.view.View;

import com.tp.adx.sdk.ui.views.b_2;

/**
 * 把视图点击转发给宿主的 a() 处理。
 */
public final class ViewClickForwarder implements View.OnClickListener {

    /** 宿主视图，用于把 onClick 转发给它的 a()。 */
    public final b_2 host;

    public ViewClickForwarder(b_2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.a.a();
    }
}
