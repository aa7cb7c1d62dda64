// Stand-in for the TradPlus ad SDK's resource lookup (com.tp.adx.sdk.util.ResourceUtils).
package com.tp.adx.sdk.util;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getLayoutIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
