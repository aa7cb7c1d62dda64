// Stand-in for the TradPlus ad SDK's jump helper (com.tp.adx.sdk.util.JumpUtils). The SDK maker's
// privacy page is not reachable here; a placeholder host stands for it.
package com.tp.adx.sdk.util;

import android.content.Context;

public final class JumpUtils {
    private JumpUtils() {
    }

    public static String getJumpPrivacyUrl(Context context) {
        return "https://adsdk-privacy.example/privacy?pkg=" + context.getPackageName();
    }
}
