/*
 * Glide loader for AppIconModel. The factory builds it, buildLoadData keys each request on the
 * model and creates a fetcher that holds the target size, and the fetcher calls getAppIcon and
 * returns the Bitmap. GlideModule registers this pair for AppIconModel to Bitmap.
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

public class AppIconModelLoader implements ModelLoader<AppIconModel, Bitmap> {


    @Override
    public boolean handles(@NonNull AppIconModel appIconModel) {
        return true;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull AppIconModel appIconModel, int width, int height, @NonNull Options options) {
        // The model serves as the source key and is compared by package name; width and height
        // travel only to the fetcher.
        return new ModelLoader.LoadData<>(new ObjectKey(appIconModel), new AppIconDataFetcher(appIconModel, width, height));
    }

    public class AppIconDataFetcher implements DataFetcher<Bitmap> {

        public int height;
        public AppIconModel model;
        public int width;

        public AppIconDataFetcher(AppIconModel model, int w, int h) {
            super();
            this.model = model;
            this.width = w;
            this.height = h;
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
            // Marked LOCAL because the icon is read from the device's PackageManager rather than
            // fetched over a network.
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
            // Runs synchronously; a failed lookup arrives as a null Bitmap through onDataReady
            // rather than through a failure callback.
            callback.onDataReady(model.getAppIcon(width, height));
        }
    }

    public static final class AppIconLoaderFactory implements ModelLoaderFactory<AppIconModel, Bitmap> {

        @NonNull
        @Override
        public ModelLoader<AppIconModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new AppIconModelLoader();
        }

        @Override
        public void teardown() {
        }

    }
}
