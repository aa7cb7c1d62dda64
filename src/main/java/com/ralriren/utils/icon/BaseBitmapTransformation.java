/*
 * Lets subclasses transform a plain Bitmap instead of a Glide resource. The final transform
 * resolves SIZE_ORIGINAL to the source size, takes Glide's shared bitmap pool, and passes both to
 * the abstract transform. A new bitmap it returns is wrapped in a pool-backed resource.
 */
package com.ralriren.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * A Glide bitmap transformation that also gets the context: subclasses write
 * transform(context, pool, bitmap, outWidth, outHeight) and a disk cache key.
 */
public abstract class BaseBitmapTransformation implements Transformation<Bitmap> {
    @NonNull
    @Override
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                            int outWidth, int outHeight) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Glide passes SIZE_ORIGINAL when the target wants the natural size; a 640x480 source
        // asked for SIZE_ORIGINAL by 200 gives targetWidth 640 and targetHeight 200.
        int targetWidth = outWidth == com.bumptech.glide.request.target.Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == com.bumptech.glide.request.target.Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transform(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);
        // When the subclass hands back its input, the caller's resource is returned as is, so no
        // second resource wraps the same bitmap.
        if (toTransform.equals(transformed)) {
            return resource;
        }
        return BitmapResource.obtain(transformed, pool);
    }

    /**
     * Copies the source density onto the new canvas bitmap so the result draws at the same scale
     * as the source.
     */
    public void setCanvasBitmapDensity(@NonNull Bitmap toTransform, @NonNull Bitmap canvasBitmap) {
        canvasBitmap.setDensity(toTransform.getDensity());
    }

    public abstract Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                                     @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
