/*
 * Connects ApkIconModel to Glide. The factory builds this loader, and buildLoadData pairs a cache
 * key made from the model with a fetcher that holds the requested width and height. The fetcher
 * asks the model for its icon and hands the Bitmap straight back. GlideModule registers the
 * factory for ApkIconModel to Bitmap.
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

/**
 * ApkIconModel 的 ModelLoader
 */

public class ApkIconModelLoader implements ModelLoader<ApkIconModel, Bitmap> {
    @Override
    public boolean handles(@NonNull ApkIconModel apkIconModel) {
        // Accepts every ApkIconModel, so models with an empty path still reach the fetcher, which
        // then delivers null.
        return true;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull ApkIconModel apkIconModel, int width, int height, @NonNull Options options) {
        // The key wraps the model itself, so cache identity follows ApkIconModel equals and
        // hashCode, which depend only on the path. Width and height go only to the fetcher.
        return new ModelLoader.LoadData<>(new ObjectKey(apkIconModel), new ApkIconDataFetcher(apkIconModel, width, height));
    }


    public class ApkIconDataFetcher implements DataFetcher<Bitmap> {
        public int height;
        public com.ralriren.utils.icon.ApkIconModel model;
        public int width;

        public ApkIconDataFetcher(com.ralriren.utils.icon.ApkIconModel model, int width, int height) {
            super();
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void cleanup() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
            // Decodes synchronously on the calling thread and always reports through onDataReady,
            // passing null when the model yields no icon; onLoadFailed is never called.
            callback.onDataReady(model.getData(width, height));
        }
    }

    public static final class ApkIconLoaderFactory implements ModelLoaderFactory<ApkIconModel, Bitmap> {
        @NonNull
        @Override
        public ModelLoader<com.ralriren.utils.icon.ApkIconModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ApkIconModelLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
