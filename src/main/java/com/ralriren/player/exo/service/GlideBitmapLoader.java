/*
 * Supplies artwork bitmaps to Media3 through its BitmapLoader interface. decodeBitmap decodes raw
 * bytes on a background executor. loadBitmap passes URIs starting with "http" straight to Glide
 * and wraps other URIs in a FileIconModel tagged "audio". Glide scales the image to 300 by 300 as
 * a software RGB_565 bitmap. The returned future completes with the loaded bitmap, or with a
 * placeholder bitmap when the load fails or is cleared. Two loaders are equal when they hold the
 * same application context, which is also their hash and their toString content.
 */
package com.ralriren.player.exo.service;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.BitmapLoader;
import androidx.media3.common.util.UnstableApi;

import com.bumptech.glide.load.DecodeFormat;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.ralriren.utils.icon.FileIconModel;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.utils.icon.LoadIconCate;

import app.res2.Drawable2;

import java.util.Objects;

import app.log.PlaybackArguments;

import app.ad.dao.ToStringHelper;

import app.data.DataSourceBase;

import app.util.AppExecutors;
import app.util.StorageHelper;

import app.cache.DiskCacheStrategies;

import app.target.BitmapTarget;

import app.log.PlaceholderProvider;

@UnstableApi
public final class GlideBitmapLoader extends DataSourceBase implements BitmapLoader {

    public final Context context;

    public GlideBitmapLoader(@NonNull Context context) {
        // Stores the application context, which keeps an Activity from being held and gives
        // equality and hashCode a stable value.
        this.context = context.getApplicationContext();
    }

    @Override
    @NonNull
    public ListenableFuture<Bitmap> decodeBitmap(@NonNull byte[] data) {
        SettableFuture<Bitmap> bitmapFuture = SettableFuture.create();
        // Decoding runs on the localScanIo executor, so the caller's thread is not blocked. The
        // future completes later.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                // BitmapFactory returns null for bytes it cannot decode, so in that case the
                // future completes with null rather than an exception.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                bitmapFuture.set(bitmap);
            } catch (Exception e) {
                bitmapFuture.setException(e);
            }
        });
        return bitmapFuture;
    }

    @Override
    @NonNull
    public ListenableFuture<Bitmap> loadBitmap(@NonNull Uri uri) {
        SettableFuture<Bitmap> bitmapFuture = SettableFuture.create();
        String path = uri.getPath();
        PlaybackArguments.logDebug("loadBitmap--uri=" + uri);
        Object model = uri;
        // The check is on the string prefix, so both http and https URIs count as remote. Content
        // and file URIs take the FileIconModel path.
        if (!uri.toString().startsWith("http")) {
            model = new FileIconModel(path, uri, new LoadIconCate(path, "audio"));
        }
        // disallowHardwareConfig makes a software bitmap that can be read and copied. override and
        // RGB_565 limit memory use to a 300 by 300 image at two bytes per pixel.
        GlideHelper.with(context)
                .asBitmap()
                .load(model)
                .diskCacheStrategy(DiskCacheStrategies.DEFAULT)
                .placeholder(Drawable2.music_x_player_cd)
                .disallowHardwareConfig()
                .override(300,300)
                .dontAnimate()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new BitmapTarget<Bitmap>() {
                    // A SettableFuture accepts only its first result, so a clear after
                    // onResourceReady does not replace the bitmap already delivered.
                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                        PlaybackArguments.logDebug("loadBitmap--onLoadCleared=" + errorDrawable);
                        bitmapFuture.set(PlaceholderProvider.get(StorageHelper.getInstance()));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        PlaybackArguments.logDebug("loadBitmap--errorDrawable=" + errorDrawable);
                        // A failed load still completes the future successfully, with the
                        // placeholder bitmap, so callers never see an error from loadBitmap.
                        bitmapFuture.set(PlaceholderProvider.get(StorageHelper.getInstance()));
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        PlaybackArguments.logDebug("loadBitmap--onResourceReady=" + resource);
                        bitmapFuture.set(resource);
                    }
                });
        return bitmapFuture;
    }

    /**
     * Accepts every MIME type, including null, so Media3 sends all artwork data here.
     */
    @Override
    public boolean supportsMimeType(@Nullable String mimeType) {
        return true;
    }

    private boolean sameAppContext(Object obj) {
        if (!(obj instanceof GlideBitmapLoader)) {
            return false;
        }
        GlideBitmapLoader other = (GlideBitmapLoader)obj;

        return Objects.equals(context, other.context);
    }

    public Context appContext(){
        return context;
    }

    private Object[] equalityFields() {
        return new Object[]{context};
    }

    /**
     * equals and hashCode both depend only on the context, which keeps them consistent with each
     * other.
     */
    @Override
    public final boolean equals(Object obj) {
        return sameAppContext(obj);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(context);
    }

    @Override
    public final String toString() {
        // Formats the single context field from equalityFields.
        return ToStringHelper.format(
                equalityFields(), GlideBitmapLoader.class, "a");
    }
}
