// Stand-in for an obfuscated TradPlus ad SDK view (com.tp.adx.sdk.ui.views.b): a view whose clicks
// go to its listener field a.
package com.tp.adx.sdk.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {

    public interface ClickListener {
        void a();
    }

    public ClickListener a;

    public b_2(Context context) {
        super(context);
    }
}
