/*
 * Image loader listener that puts a loaded bitmap into the view's b image and a blurred copy, also
 * kept in the view's c field, into its d image. Failed loads are ignored.
 */
package adx.inner.callbacks;

import android.content.Context;
import android.graphics.Bitmap;

import com.tp.adx.sdk.ui.l_2;
import com.tp.adx.sdk.util.BitmapUtil;
import com.tp.adx.sdk.util.ImageLoader;

/**
 * 模糊背景图片加载监听器
 * 在图片加载后应用模糊效果
 */
public final class BlurImageCallback implements ImageLoader.ImageLoaderListener {

    public final l_2 view;
    public final Context context;

    public BlurImageCallback(l_2 view, Context context) {

        this.view = view;
        this.context = context;
    }

    @Override
    public final void onSuccess(final String tag, final Bitmap bitmap) {
        // A null bitmap leaves both images unchanged, and exceptions are printed and dropped.
        if (bitmap != null) {
            try {
                this.view.b.setImageBitmap(bitmap);

                Bitmap blurredBackground = BitmapUtil.blurBitmap(context, bitmap);
                this.view.c = blurredBackground;

                // If blurring yields null, c becomes null and d keeps its previous image.
                if (this.view.c != null) {
                    this.view.d.setImageBitmap(this.view.c);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onFail(final String tag, final String message) {
    }
}
