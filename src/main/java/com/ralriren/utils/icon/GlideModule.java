/*
 * Configures Glide for the app. applyOptions sets the default decode format, a 250 MB internal
 * disk cache and a bitmap pool and memory cache sized in screens. registerComponents moves network
 * loading to an OkHttp client and registers loaders for the app's icon models. Glide calls
 * applyOptions before registerComponents while it builds its singleton.
 */
package com.ralriren.utils.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;

import app.net.ListUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import app.glide.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GlideModule extends AppGlideModule{
    /**
     * Name of the disk cache subdirectory inside the app's internal cache folder.
     */
    String mCacheName="igl_cache";
    public static com.bumptech.glide.load.engine.cache.DiskCache cache;


    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        RequestOptions requestOptions;

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 wherever the decoder can honour
        // the preference. From API 26, hardware bitmaps are also turned off, which keeps pixels
        // usable by software Canvas drawing such as BlurTransformation's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig();
        } else {
            requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        }


        builder.setDefaultRequestOptions(requestOptions);

        //设置磁盘缓存大小
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, mCacheName, 250 * 1024 * 1024 ));

        // The pool is sized to three screens' worth of bitmaps. The memory cache below uses a
        // separate calculator sized to two screens, so the two limits are computed independently.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                    .setBitmapPoolScreens(3)
                    .build();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));


        MemorySizeCalculator memoryCacheCalculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .build();
        int defaultMemoryCacheSize = memoryCacheCalculator.getMemoryCacheSize();
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide skips any GlideModule entries declared in AndroidManifest,
        // so all configuration must come from this class.
        return false;
    }//是否解析清单文件


    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                    @NonNull Registry registry){
        // 网络图片改用 OkHttp 加载
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .proxySelector(new ProxySelector() {
                    @Override
                    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                        java.net.ProxySelector.getDefault().connectFailed(uri, sa, ioe);

                    }

                    @Override
                    public List<Proxy> select(URI uri) {
                        // Any error from the default selector, including a null default, falls
                        // back to a direct connection through NO_PROXY.
                        try {
                            return java.net.ProxySelector.getDefault().select(uri);
                        } catch (Throwable e) {
                        }

                        return ListUtils.<Proxy>listOf(Proxy.NO_PROXY);

                    }
                })
                .build();


        // replace drops Glide's built-in GlideUrl loaders, so every network image goes through
        // this OkHttp client with its 15-second connect and read timeouts and its retry on
        // connection failure.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

        // append adds these after any existing loaders. Each one maps a single icon model class to
        // Bitmap, so callers can load a model object such as new AppIconModel(pkg) directly.
        registry.append(FileIconModel.class, Bitmap.class, new IconBitmapLoader.BitmapLoaderFactory());
        registry.append(AudioIconModel.class, Bitmap.class, new AudioIconModelLoader.AudioIconLoaderFactory());
        registry.append(AppIconModel.class, Bitmap.class, new AppIconModelLoader.AppIconLoaderFactory());
        registry.append(ApkIconModel.class, Bitmap.class, new ApkIconModelLoader.ApkIconLoaderFactory());
    }
}
