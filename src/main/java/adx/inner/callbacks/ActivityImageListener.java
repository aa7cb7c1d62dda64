/*
 * Receives the result of an image load for an InnerActivity. On success the bitmap is set on
 * activity.o, and a blurred copy made by BitmapUtil.blurBitmap is stored in activity.b0; on
 * failure nothing changes.
 */
package adx.inner.callbacks;

import android.graphics.Bitmap;

import com.tp.adx.sdk.ui.InnerActivity;
import com.tp.adx.sdk.util.BitmapUtil;
import com.tp.adx.sdk.util.ImageLoader;

/**
 * 图片加载回调：成功后把图片设置到 ImageView，并生成模糊背景图。
 */
public final class ActivityImageListener implements ImageLoader.ImageLoaderListener {

    /** 所属的 Activity，用来持有 ImageView 和模糊图。*/
    public final InnerActivity activity;

    public ActivityImageListener(InnerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        // A null bitmap is dropped, so o and b0 keep what they held before.
        if (bitmap == null) return;
        // 主前景图
        this.activity.o.setImageBitmap(bitmap);
        // 模糊背景图
        this.activity.b0 = BitmapUtil.blurBitmap(this.activity, bitmap);
    }

    @Override
    public void onFail(String url, String msg) {
        // No-op
    }
}
