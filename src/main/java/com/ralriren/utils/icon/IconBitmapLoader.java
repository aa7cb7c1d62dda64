/*
 * Connects FileIconModel to Glide as a model that loads straight to a Bitmap. The factory builds
 * the loader. The loader accepts every model and keys each load by the model itself. Its fetcher
 * asks the model to produce the bitmap at the requested width and height.
 */
package com.ralriren.utils.icon;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class IconBitmapLoader implements ModelLoader<FileIconModel, Bitmap> {

    @Override
    public boolean handles(@NonNull FileIconModel model) {
        // Returning true means this loader never turns down a FileIconModel.
        return true;
    }

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull FileIconModel model, int width, int height, @NonNull Options options) {
        // Cache identity rests on the model's equals and hashCode through ObjectKey.
        return new LoadData<>(new ObjectKey(model), new BitmapDataFetcher(model, width, height));
    }

    /**
     * 输出数据
     */
    public static class BitmapDataFetcher implements DataFetcher<Bitmap> {

        public FileIconModel model;

        public int width;

        public int height;

        public BitmapDataFetcher(FileIconModel model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // getData runs synchronously on the thread Glide calls this from, and its result, null
            // included, goes straight to the callback.
            Bitmap bitmap = model.getData(width, height);

            callback.onDataReady(bitmap);

        }

        /**
         * Nothing is held open once loadData returns, so there is nothing to release here or to
         * cancel below.
         */
        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Glide reads this source when it decides how to cache the result; models that need
            // disk caching report LOCAL, and all others report MEMORY_CACHE.
            if (model.needDiskCache()) {
                return DataSource.LOCAL;
            }
            return DataSource.MEMORY_CACHE;
        }
    }

    public static final class BitmapLoaderFactory implements ModelLoaderFactory<FileIconModel, Bitmap> {

        @NonNull
        @Override
        public ModelLoader<FileIconModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new IconBitmapLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
