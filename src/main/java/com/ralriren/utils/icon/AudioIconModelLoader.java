/*
 * Glide loader for AudioIconModel. The factory creates the loader, buildLoadData keys each request
 * on the model and builds a static fetcher that carries the target size, and the fetcher returns
 * the model's cover Bitmap. GlideModule registers it for AudioIconModel to Bitmap.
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
 * 音乐文件封面的 ModelLoader
 */
public class AudioIconModelLoader implements ModelLoader<AudioIconModel, Bitmap> {
    @Override
    public boolean handles(@NonNull AudioIconModel audioIconModel) {
        return true;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(@NonNull AudioIconModel audioIconModel, int width, int height, @NonNull Options options) {
        // Cache identity comes from AudioIconModel equals and hashCode, both of which depend only
        // on the file path.
        return new ModelLoader.LoadData<>(new ObjectKey(audioIconModel), new AudioIconDataFetcher(audioIconModel, width, height));
    }

    public static class AudioIconDataFetcher implements DataFetcher<Bitmap> {

        public AudioIconModel model;
        public int width, height;

        public AudioIconDataFetcher(AudioIconModel model, int width, int height) {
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
            // needDiskCache returns true for every AudioIconModel, so LOCAL is the only value
            // actually returned here.
            if (model.needDiskCache()) {
                return DataSource.LOCAL;
            }
            return DataSource.MEMORY_CACHE;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Bitmap> callback) {
            // Decodes on the calling thread; an empty path reaches Glide as a null Bitmap through
            // onDataReady.
            callback.onDataReady(model.getData(width, height));
        }
    }

    public static final class AudioIconLoaderFactory implements ModelLoaderFactory<AudioIconModel, Bitmap> {

        @NonNull
        @Override
        public ModelLoader<AudioIconModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build call creates a new stateless loader, and teardown has nothing to release.
            return new AudioIconModelLoader();
        }

        @Override
        public  void teardown() {
        }

    }

}
