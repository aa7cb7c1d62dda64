// Stand-in for the TradPlus ad SDK's second end card view (com.tp.adx.sdk.ui.views.
// InnerSecondEndCardView); g_2 is its obfuscated click listener type.
package com.tp.adx.sdk.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

public class InnerSecondEndCardView extends FrameLayout {

    public interface g_2 {
        void onClose();

        /** The end card was clicked through to url. */
        void a(String url);
    }

    public InnerSecondEndCardView(Context context) {
        super(context);
    }
}
