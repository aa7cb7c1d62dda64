// Stand-in for the TradPlus ad SDK's adx banner manager (com.tp.adx.sdk.InnerBannerMgr): the part
// that opens an MRAID "open" link of a banner creative.
package com.tp.adx.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InnerBannerMgr {
    public static final int OPEN_IN_CREATIVE = 1;

    public final Context context;
    /** how MRAID open links are handled; OPEN_IN_CREATIVE leaves them to the creative */
    public int openMode;

    public InnerBannerMgr(Context context) {
        this.context = context;
    }

    public int d() {
        return openMode;
    }

    /** Opens the target of an mraid://open?url=... link in a browser. */
    public static void a(InnerBannerMgr mgr, String mraidUrl) {
        String target = Uri.parse(mraidUrl).getQueryParameter("url");
        if (mgr == null || mgr.context == null || target == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mgr.context.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }
}
