/*
 * A Glide bitmap transformation that shrinks a source bitmap by the sampling factor and then blurs
 * it with the given radius. It tries RenderScript first and uses a plain bitmap routine if
 * RenderScript throws. Cache identity depends only on radius and sampling, both in equals and
 * hashCode and in the disk cache key.
 */
package com.ralriren.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class BlurTransformation extends BaseBitmapTransformation {
    private static final String ID = "glide.transformations.BlurTransformation.1";

    //default radius and sampling constants
    public static int defaultRadius = 25;
    public static int defaultSampling = 1;

    public Context context;
    public BitmapPool bitmapPool;

    public int radius;
    public int sampling;

    //constructors
    public BlurTransformation(Context context) {
        // Constructors that take no pool use Glide's shared BitmapPool. Any radius or sampling
        // left out falls back to the static defaults as they stand when the constructor runs.
        this(context, Glide.get(context).getBitmapPool(), defaultRadius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, defaultRadius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, defaultSampling);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, defaultSampling);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        this.context = context;
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this.context = context;
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.sampling = sampling;
    }

    //Equal if and only if radius and sampling are the same.
    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.sampling == sampling;
        }
        return false;
    }

    //Use radius and sampling as the hash.
    @Override
    public int hashCode() {
        // With the defaults, radius 25 and sampling 1 add 25000 + 10 = 25010 to the base constant.
        return -1407103296 + radius * 1000 + sampling * 10;
    }

    @Override
    public Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division, so a 201x100 source with sampling 2 becomes a 100x50 bitmap, and a
        // sampling of 0 throws ArithmeticException. The output size ignores outWidth and
        // outHeight.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        setCanvasBitmapDensity(toTransform, bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source draw into the smaller bitmap,
        // and FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        try {
            return RenderScriptBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {

            // An RSRuntimeException from RenderScript falls back to BitmapBlur on the same scaled
            // bitmap; other exceptions propagate to Glide.
            return BitmapBlur.blur(bitmap, radius, true);

        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        // The key is the concatenated string, so the defaults append 25 and then 1, giving the ID
        // followed by 251.
        messageDigest.update((ID + radius + sampling).getBytes(Key.CHARSET));
    }
}
