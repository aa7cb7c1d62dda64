// Stand-in for the TradPlus ad SDK's image loader callback type (com.tp.adx.sdk.util.ImageLoader).
package com.tp.adx.sdk.util;

import android.graphics.Bitmap;

public final class ImageLoader {
    private ImageLoader() {
    }

    public interface ImageLoaderListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFail(String url, String msg);
    }
}
