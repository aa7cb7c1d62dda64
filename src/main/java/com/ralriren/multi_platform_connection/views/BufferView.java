/*
 * Base view that renders subclass content into an offscreen bitmap, then copies that bitmap onto
 * the view's canvas. onDraw is final; subclasses draw in drawBufferCanvas and name their buffer
 * with getKey. Buffers live in a byte-sized LruCache that also holds bitmaps stored through
 * cacheBitmap. Cache and canvas are created lazily during drawing and dropped, with cached bitmaps
 * recycled, when the view is detached.
 */
package com.ralriren.multi_platform_connection.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BitmapUtils;

import config.AppConfig;

/**
 * 内部绘制逻辑一定会在 onDraw 中进行
 */
public abstract class BufferView extends View {

    /**
     * Sized in bytes through sizeOf, not in entry count.
     */
    public LruCache<String, Bitmap> bitmapCache;
    public Canvas bufferCanvas;
    public long drawStartTime;

    public BufferView(Context context) {
        super(context);
    }

    public BufferView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BufferView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public abstract String getKey();

    public void drawBufferCanvas(Canvas canvas){}

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The start time is taken only when logging is on, for the duration log at the end.
        if (AppConfig.isOpenLog()) {
            drawStartTime = System.currentTimeMillis();
        }
        // Both are created before getBufferBitmap, which reads bitmapCache without initializing
        // it.
        ensureInitBufferCanvas();
        ensureInitLruCache();
        // A cached buffer is reused as it is, so it keeps the size it had when first created under
        // this key.
        Bitmap bufferBitmap = getBufferBitmap(getKey());
        // The buffer bitmap is reused across frames, so it is cleared before each draw.
        bufferBitmap.eraseColor(Color.TRANSPARENT);
        // Points the shared canvas at this frame's buffer, so the subclass draws into the bitmap.
        bufferCanvas.setBitmap(bufferBitmap);
        drawBufferCanvas(bufferCanvas);
        // The buffer is copied onto the screen only when BitmapUtils reports it drawable.
        if (BitmapUtils.bitmapCanDraw(bufferBitmap)) {
            canvas.drawBitmap(bufferBitmap, 0, 0, null);
        }
        if (AppConfig.isOpenLog()) {
            Log.d("BufferView", "draw end time : "+(System.currentTimeMillis() - drawStartTime));
        }
    }

    /**
     * 在onDetachedFromWindow 中进行一次内部缓存视图清理
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // evictAll reports each entry as evicted, so entryRemoved recycles every cached bitmap,
        // including ones added through cacheBitmap. Nulling the cache makes the next draw rebuild
        // it.
        if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
        bufferCanvas = null;
    }

    private void ensureInitBufferCanvas() {
        if (bufferCanvas == null) {
            bufferCanvas = new Canvas();
        }
    }

    private void ensureInitLruCache() {
        if (bitmapCache == null) {
            // The cache limit is 1024 × 1024 × 15 = 15728640 bytes.
            bitmapCache = new LruCache<String, Bitmap>(1024 * 1024 * 15) {
                @Override
                public int sizeOf(String key, Bitmap value) {
                    // For example, a 1080×1920 ARGB_8888 buffer costs 1080 × 1920 × 4 = 8294400
                    // bytes, so one such buffer fits but a second does not.
                    return value.getByteCount();
                }

                @Override
                public void entryRemoved(boolean evicted, String key,
                                            Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Only evictions recycle. An entry replaced by put arrives here with evicted
                    // false, and its old bitmap is left alone.
                    if (evicted) {
                        if (AppConfig.isOpenLog()) {
                            Log.d("BufferView", "entryRemoved key: " + key + " and old bitmap " + oldValue);
                        }
                        recycleLruCache(oldValue);
                    }
                }
            };
        }
    }

    private Bitmap createNewBufferBitmap() {
        if (AppConfig.isOpenLog()) {
            Log.d("BufferView", "bitmap width"+ getWidth()+"height "+ getHeight());
        }
        // Bitmap.createBitmap throws when width or height is 0, so the view must be laid out
        // before it draws.
        return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Nullable
    public final Bitmap getCacheBitmap(String key) {
        ensureInitLruCache();
        return bitmapCache.get(key);
    }

    public final void cacheBitmap(String key, Bitmap bitmap) {
        ensureInitLruCache();
        bitmapCache.put(key, bitmap);
    }

    private Bitmap getBufferBitmap(String key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            bitmap = createNewBufferBitmap();
            // A buffer is cached only when it fits in the free space. For example, with 8294400 of
            // 15728640 bytes used, 7434240 remain; a second 8294400-byte buffer is not cached and
            // is rebuilt on each frame.
            if (bitmapCache.maxSize() - bitmapCache.size() >= bitmap.getByteCount()) {
                bitmapCache.put(key, bitmap);
                if (AppConfig.isOpenLog()) {
                    Log.e("BufferView", "lruCache add bitmap success");
                }
            } else {
                if (AppConfig.isOpenLog()) {
                    Log.e("BufferView", "no space...");
                }
            }
        }
        return bitmap;
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Skipping null or already recycled bitmaps keeps recycle from running twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (AppConfig.isOpenLog()) {
                Log.d("BufferView", "recycle....");
            }
            bitmap.recycle();
        }
    }

    private void recycleLruCache(Bitmap bitmap) {
        if (AppConfig.isOpenLog()) {
            Log.d("BufferView", "recycle Bitmap by key: "+ bitmap.getByteCount());
        }
        recycleBitmap(bitmap);
    }
}
