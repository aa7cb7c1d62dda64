/*
 * Builds and starts Glide requests that put music covers, app and APK icons, GIFs, notification
 * images and blurred player backgrounds into views. Most entry points come as a Fragment and a
 * Context overload; requests built from a Fragment follow that fragment's lifecycle. Music-cover
 * calls branch on whether a local file path and a network URL are present: path only goes through
 * loadMusicIcon to loadMixFileIcon, URL only through loadIconFromNet, and both through a network
 * request that shows the local file image as its thumbnail. Network cover addresses are first
 * rewritten by generationPlayerCoverUrl and then wrapped by addIconUrlUserAgent so they carry a
 * User-Agent header. On low-RAM devices the 100 ms cross-fade is left out; the class keeps no
 * state between calls.
 */
package com.ralriren.utils.icon;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.utils.http.UserAgentUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.player2.ColorRes;
import app.player2.DrawableRes2;
import app.res2.Drawable2;

import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.SysIdResources;

/**
 * No fields; every method is static and each call builds its own request, so calls on the same
 * view only interact through Glide replacing the view's previous request.
 */
public class IconLoader {

    /**
     * Wraps a URL in a GlideUrl whose lazy headers add the phone WebView User-Agent from
     * UserAgentUtils, so the image server sees the same agent string as a browser request.
     */
    public static GlideUrl addIconUrlUserAgent(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            // GlideUrl does not accept an empty string, so null or empty input is replaced by a
            // fixed non-empty string before the constructor runs.
            iconUrl = "https";
        }

        return new GlideUrl
                (iconUrl, new LazyHeaders.Builder().
                        addHeader("User-Agent",
                                UserAgentUtils.getPhoneWebViewUserAgent()).build());
    }

    /**
     * Only forwards to loadPlayerBgFromNet; errorId is carried through unchanged and is used there
     * as the square decode size.
     */
    public static void loadPlayerBg(Fragment fragment, String ytFileId, String coverUrl, AppCompatImageView playerBg, int errorId) {
        loadPlayerBgFromNet(fragment, ytFileId, coverUrl, playerBg, errorId);
    }

    /**
     * Picks the best network cover address for a track: when the cover is unusable it is rebuilt
     * from the video id, and thumbnail or size tokens in a usable cover are raised to a larger
     * variant.
     */
    public static String generationPlayerCoverUrl(String ytFileId, String coverUrl) {

        if (LogUtils.debugEnabled) {
            Log.d("GlideUtil", "generationPlayerCoverUrl coverUrl=" + coverUrl + ",ytFileId=" + ytFileId);
        }

        try {
            // When both inputs are empty, nothing is rewritten and the input cover, null included,
            // is returned as given.
            if (!TextUtils.isEmpty(ytFileId) || !TextUtils.isEmpty(coverUrl)) {
                // An empty cover, one under the small song-image prefix, or a relative path
                // starting with "/" counts as unusable and may be replaced by a URL built from the
                // id.
                if (TextUtils.isEmpty(coverUrl) || coverUrl.startsWith("https://popnable.com/images/songs/small/") || coverUrl.startsWith("/")) {
                    // An id that is empty, all digits or itself a https link cannot form a
                    // thumbnail URL, so the cover stays as it was: ytFileId "123" with an empty
                    // cover returns the empty cover, while ytFileId "abc" with a null cover yields
                    // the hqdefault.jpg thumbnail URL for "abc".
                    if (TextUtils.isEmpty(ytFileId) || TextUtils.isDigitsOnly(ytFileId) || ytFileId.startsWith("https:")) {
                        //保持原封面地址

                    } else {
                        //转换为ytimg.com的hqdefault封面
                        coverUrl = "https://i.ytimg.com/vi/" + ytFileId + "/hqdefault.jpg";
                    }
                } else {

                    //ytimg.com
                    if (coverUrl.startsWith("https://i.ytimg.com/vi")) {
                        // The query is removed first so the endsWith checks below see the bare
                        // path: ".../vi/x/default.jpg?sqp=1" becomes ".../vi/x/default.jpg" and
                        // then ".../vi/x/hqdefault.jpg".
                        if (coverUrl.contains("?")) {
                            //去除传过来的链接的查询
                            coverUrl = coverUrl.substring(0, coverUrl.indexOf("?"));
                        }

                        //链接以default.jpg结尾时换成hqdefault.jpg
                        if (coverUrl.endsWith("/default.jpg")) {
                            // A URL that already names hqdefault.jpg does not end with
                            // "/default.jpg", because the character before "default" is "q", so it
                            // is left alone.
                            coverUrl = coverUrl.replace("/default.jpg", "/hqdefault.jpg");
                        }

                        //链接以default.webp结尾时换成hqdefault.webp
                        if (coverUrl.endsWith("/default.webp")) {

                            // Same upgrade for the webp variant; other names such as
                            // mqdefault.webp do not match and stay as they are.
                            coverUrl = coverUrl.replace("/default.webp", "/hqdefault.webp");
                        }

                    } else {
                        //将120或60分辨率替换为226分辨率
                        if (coverUrl.contains("=w120-h120") || coverUrl.contains("=w60-h60")) {
                            // On any other host the 120 and 60 pixel size tokens are both raised
                            // to 226, so "...=w60-h60-l90" becomes "...=w226-h226-l90"; any other
                            // size token is kept.
                            coverUrl = coverUrl.replace("=w120-h120", "=w226-h226").replace("=w60-h60", "=w226-h226");
                        }
                    }
                }
            }

        } catch (Throwable e) {
        }

        if (LogUtils.debugEnabled) {
            Log.d("GlideUtil", "generationPlayerCoverUrl convert coverUrl=" + coverUrl);
        }

        // Because the catch above swallows every Throwable, the result is whatever value coverUrl
        // held when the exception was thrown, or the original input if it was thrown before any
        // assignment.
        return coverUrl;
    }

    /**
     * Unpacks a MusicEntity: a null file path becomes "" for the empty checks in the ten-argument
     * overload, while LoadIconCate receives the raw path. The cover URL is normalized first, and
     * defaultImgWh serves as both width and height.
     */
    public static void loadMusicFileIcon(Context context, MusicEntity realmModel, ImageView iconIv, int defaultImgWh, boolean useAlbumIcon) {
        String path = realmModel.getFilePath();
        loadMusicFileIcon(context, realmModel.getSysId(),
                path == null ? "" : path,
                realmModel.parseUri(), new LoadIconCate(path, "audio"), iconIv, defaultImgWh,
                defaultImgWh, useAlbumIcon, generationPlayerCoverUrl(realmModel.getYtFileId(), realmModel.getCoverUrl()));
    }

    /**
     * Fragment twin of the overload above; the requests it leads to are built from the fragment
     * instead of a Context.
     */
    public static void loadMusicFileIcon(Fragment fragment, MusicEntity realmModel, ImageView iconIv, int defaultImgWh, boolean useAlbumIcon) {
        String path = realmModel.getFilePath();
        loadMusicFileIcon(fragment, realmModel.getSysId(),
                path == null ? "" : path,
                realmModel.parseUri(), new LoadIconCate(path, "audio"), iconIv, defaultImgWh,
                defaultImgWh, useAlbumIcon, generationPlayerCoverUrl(realmModel.getYtFileId(), realmModel.getCoverUrl()));
    }

    public static void loadVideoIcon(Fragment fragment, MusicEntity realmModel, ImageView iconIv, int flag) {
        // A null entity is ignored without touching the view, so the view keeps whatever it showed
        // before.
        if (realmModel == null) {
            return;
        }
        // The entity's path is used only for logging further down; loading goes by parseUri(), and
        // flag becomes the side length of a square crop.
        loadVideoIcon(fragment, realmModel.getFilePath(), realmModel.parseUri(), iconIv, flag);
    }

    public static void loadVideoIcon(Context context, MusicEntity realmModel, ImageView iconIv, int flag) {
        if (realmModel == null) {
            return;
        }
        loadVideoIcon(context, realmModel.getFilePath(), realmModel.parseUri(), iconIv, flag);
    }

    /**
     * path is only logged; the image comes from uri, with the default music drawable as
     * placeholder.
     */
    public static void loadVideoIcon(Fragment fragment, String path, Uri uri, ImageView iconIv, int width, int height) {
        if (LogUtils.logEnabled) {
            LogUtils.logError("GlideUtil", "loadVideoIcon path=" + path + ",uri=" + uri);
        }
        loadIconFromUri(fragment, uri, iconIv, DrawableRes2.default_music, height, width);
    }

    /**
     * flag is passed as both width and height, so the result is a square center crop with 4dp
     * rounded corners.
     */
    public static void loadVideoIcon(Fragment fragment, String path, Uri uri, ImageView iconIv, int flag) {
        if (LogUtils.logEnabled) {
            LogUtils.logError("GlideUtil", "loadVideoIcon path=" + path + ",uri=" + uri);
        }
        loadIconFromUri(fragment, uri, iconIv, DrawableRes2.default_music, flag, flag); // 修剪改成正方形
    }

    /**
     * Context version of the square loader above; the request is bound to the given context.
     */
    public static void loadVideoIcon(Context context, String path, Uri uri, ImageView iconIv, int flag) {
        if (LogUtils.logEnabled) {
            LogUtils.logError("GlideUtil", "loadVideoIcon path=" + path + ",uri=" + uri);
        }
        loadIconFromUri(context, uri, iconIv, DrawableRes2.default_music, flag, flag); // 修剪改成正方形
    }

    /**
     * GIF or still image from a URL string, without the User-Agent wrapper and with no listener.
     */
    public static void loadGifFromNet(Fragment fragment, String urlPath, ImageView targetIv, int width, int height) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadGifFromNet 1--- url:" + urlPath);
        }

        // On low-RAM devices asBitmap decodes only the first frame of a GIF, which saves the
        // memory of an animated drawable; the other branch keeps the animation. DATA disk caching
        // stores the downloaded source bytes.
        if (DeviceInfo3.isLowRamDevice()) {
            GlideHelper.with(fragment)
                    .asBitmap()
                    .load(urlPath)
                    .override(width, height)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .disallowHardwareConfig()
                    .into(targetIv);
        } else {
            GlideHelper.with(fragment)
                    .load(urlPath)//url
                    .override(width, height)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .disallowHardwareConfig()
                    .into(targetIv);
        }
    }

    /**
     * Same as the Fragment version, but errorId is also set as the placeholder shown while
     * loading.
     */
    public static void loadGifFromNet(Context context, String urlPath, ImageView targetIv, int errorId, int width, int height) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadGifFromNet 1--- url:" + urlPath);
        }

        if (DeviceInfo3.isLowRamDevice()) {
            GlideHelper.with(context)
                    .asBitmap()
                    .load(urlPath)
                    .override(width, height)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(errorId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .disallowHardwareConfig()
                    .into(targetIv);
        } else {
            GlideHelper.with(context)
                    .load(urlPath)//url
                    .override(width, height)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .placeholder(errorId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .disallowHardwareConfig()
                    .into(targetIv);
        }
    }

    /**
     * Loads a bitmap into a NotificationTarget, which pushes it into the notification's remote
     * views. The URL string is passed as it is, without the User-Agent header and without a size
     * override.
     */
    public static void loadNotificationIcon(Context context, String urlPath, com.bumptech.glide.request.target.NotificationTarget target) {
        GlideHelper.with(context)
                .asBitmap()
                .load(urlPath)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .disallowHardwareConfig()
                .into(target);
    }

    /**
     * Shortest overload: not circular, rounded corners on, radius chosen further down the chain.
     */
    public static void loadIconFromNet(Fragment fragment, String urlPath, ImageView targetIv, int errorId, int width, int height) {
        loadIconFromNet(fragment, urlPath, targetIv, errorId, width, height, false, true);
    }

    /**
     * isCircle is fixed to false, so needCorner alone decides whether 4dp rounded corners are
     * applied.
     */
    public static void loadIconFromNet(Fragment fragment, String urlPath, ImageView targetIv, int errorId, int width, int height, boolean needCorner) {
        loadIconFromNet(fragment, urlPath, targetIv, errorId, width, height, false, needCorner);
    }

    /**
     * cornerDp defaults to 4.
     */
    public static void loadIconFromNet(Fragment fragment, String urlPath, ImageView targetIv, int errorId, int width, int height, boolean isCircle, boolean needCorner) {
        loadIconFromNet(fragment, urlPath, targetIv, errorId, width, height, isCircle, needCorner, 4);
    }

    /**
     * needCorner decides whether any shape is applied at all, and only then does isCircle pick a
     * circle over rounded corners, so isCircle with needCorner false has no effect.
     */
    public static void loadIconFromNet(Fragment fragment, String urlPath, ImageView targetIv, int errorId, int width, int height, boolean isCircle, boolean needCorner, int cornerDp) {
        BitmapTransformation bitmapTransform = null;
        if (needCorner) {
            if (isCircle) {
                bitmapTransform = new CircleCrop();
            } else {
                // cornerDp is converted with ScreenUtils.dip2px because RoundedCorners takes its
                // radius in pixels.
                bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(cornerDp));
            }
        }
        // An empty urlPath is loaded as the plain string instead of going through
        // addIconUrlUserAgent; a non-empty one becomes a GlideUrl with the User-Agent header.
        // errorId is only the placeholder, and no error drawable is set.
        IconRequest<Drawable> builder = GlideHelper.with(fragment).load(TextUtils.isEmpty(urlPath) ? urlPath : addIconUrlUserAgent(urlPath))

                .placeholder(errorId)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        if (LogUtils.debugEnabled) {
                            Log.e("GlideUtil", "loadIconFromNet onLoadFailed fragment--- url:" + urlPath, e);
                        }
                        // Only logs; returning false leaves failure handling to Glide and the view
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Puts the drawable into the view directly; because false is returned,
                        // Glide still delivers it to the target as well, including the cross-fade
                        // where one is set.
                        targetIv.setImageDrawable(resource);
                        if (LogUtils.debugEnabled) {
                            Log.d("GlideUtil", "loadIconFromNet onResourceReady fragment--- url:" + urlPath + ",resource=" + resource);
                        }
                        return false;
                    }


                });
        // CenterCrop runs before the shape transform, so corners or the circle are cut from the
        // cropped image at the override size. Low-RAM devices skip the cross-fade.
        if (DeviceInfo3.isLowRamDevice()) {
            if (null != bitmapTransform) {
                builder.transform(new CenterCrop(), bitmapTransform).into(targetIv);
            } else {
                builder.into(targetIv);
            }

        } else {
            if (null != bitmapTransform) {
                builder.transform(new CenterCrop(), bitmapTransform).transition(DrawableTransitionOptions.withCrossFade(100)).into(targetIv);
            } else {
                builder.transition(DrawableTransitionOptions.withCrossFade(100)).into(targetIv);
            }

        }
    }

    /**
     * Context version with a fixed shape: center crop plus 4dp rounded corners, and no flags to
     * turn them off.
     */
    public static void loadIconFromNet(Context context, String urlPath, ImageView targetIv, int errorId, int width, int height) {
        RequestBuilder<Drawable> builder = GlideHelper.with(context).load(TextUtils.isEmpty(urlPath) ? urlPath : addIconUrlUserAgent(urlPath))
                .placeholder(errorId)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Sets the view directly; false still lets Glide hand the same drawable to
                        // the target.
                        targetIv.setImageDrawable(resource);
                        return false;
                    }
                })
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(4)));
        // Low-RAM devices skip the 100 ms cross-fade; the transform is already part of the builder
        // in both branches.
        if (DeviceInfo3.isLowRamDevice()) {
            builder.into(targetIv);
        } else {
            builder.transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(targetIv);
        }
    }

    /**
     * Context counterpart of the nine-argument Fragment method, with the same rules: needCorner
     * gates any shape, and isCircle chooses circle over rounded corners.
     */
    public static void loadIconFromNet(Context context, String urlPath, ImageView targetIv, int errorId, int width, int height, boolean isCircle, boolean needCorner, int cornerDp) {
        BitmapTransformation bitmapTransform = null;
        if (needCorner) {
            if (isCircle) {
                bitmapTransform = new CircleCrop();
            } else {
                bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(cornerDp));
            }
        }
        // As in the Fragment version, an empty URL skips the GlideUrl wrapper and errorId serves
        // only as the placeholder.
        IconRequest<Drawable> builder = GlideHelper.with(context).load(TextUtils.isEmpty(urlPath) ? urlPath : addIconUrlUserAgent(urlPath))
                .placeholder(errorId)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("GlideUtil", "loadIconFromNet onLoadFailed context--- url:" + urlPath);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        targetIv.setImageDrawable(resource);
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("GlideUtil", "loadIconFromNet onResourceReady context--- url:" + urlPath + ",resource=" + resource);
                        }
                        return false;
                    }
                });
        // Shape transform and cross-fade are chosen here, after the listener, in the same order as
        // the Fragment version.
        if (DeviceInfo3.isLowRamDevice()) {
            if (null != bitmapTransform) {
                builder.transform(new CenterCrop(), bitmapTransform).into(targetIv);
            } else {
                builder.into(targetIv);

            }
        } else {
            if (null != bitmapTransform) {
                builder.transform(new CenterCrop(), bitmapTransform).transition(DrawableTransitionOptions.withCrossFade(100)).into(targetIv);
            } else {
                builder.transition(DrawableTransitionOptions.withCrossFade(100)).into(targetIv);
            }

        }
    }

    /**
     * Loads an APK file's icon through an ApkIconModel built from the file path; the generic APK
     * type icon is both the placeholder and the error image. Unlike most loaders here, the
     * cross-fade is applied on every device.
     */
    public static void loadApKIcon(Fragment fragment, String path, ImageView iconIv, int width, int height) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadApKIcon 1--- path:" + path);
        }

        GlideHelper.with(fragment)
                .load(new ApkIconModel(path))
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .placeholder(DrawableRes2.mx_ic_type_apk)
                .error(DrawableRes2.mx_ic_type_apk)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(width, height)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Sets the icon directly; false still lets Glide deliver the same drawable
                        // to the view target.
                        iconIv.setImageDrawable(resource);
                        return false;
                    }


                }).into(iconIv);
    }

    /**
     * Context version of the APK icon loader, with the same placeholder, error image and
     * unconditional cross-fade.
     */
    public static void loadApKIcon(Context context, String path, ImageView iconIv, int width, int height) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadApKIcon 1--- path:" + path);
        }
        GlideHelper.with(context)
                .load(new ApkIconModel(path))
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .placeholder(DrawableRes2.mx_ic_type_apk)
                .error(DrawableRes2.mx_ic_type_apk)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(width, height)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        iconIv.setImageDrawable(resource);
                        return false;
                    }
                })
                .into(iconIv);
    }

    /**
     * Loads a content or file Uri as a center crop with 4dp rounded corners. errorId is set only
     * as the placeholder; no error drawable is set.
     */
    public static void loadIconFromUri(Context context, Uri uri, ImageView iconIv, int errorId, int width, int height) {
        RequestBuilder<Drawable> builder = GlideHelper.with(context)
                .load(uri)
                .override(width, height)
                .placeholder(errorId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(4)));
        if (DeviceInfo3.isLowRamDevice()) {
            builder.into(iconIv);
        } else {
            builder.transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(iconIv);
        }

    }

    /**
     * Fragment version of loadIconFromUri, otherwise identical.
     */
    public static void loadIconFromUri(Fragment fragment, Uri uri, ImageView iconIv, int errorId, int width, int height) {
        RequestBuilder<Drawable> builder = GlideHelper.with(fragment)
                .load(uri)
                .override(width, height)
                .placeholder(errorId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(4)));
        if (DeviceInfo3.isLowRamDevice()) {
            builder.into(iconIv);
        } else {
            builder.transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(iconIv);
        }

    }

    /**
     * Loads an installed application's icon from its package name through AppIconModel; there is
     * no placeholder, and a failure shows the APK type icon.
     */
    public static void loadApplicationIcon(Fragment fragment, String packageName, ImageView iconIv, int width, int height) {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("GlideUtil", "loadApplicationIcon 6--- packageName:" + packageName);
        }
        RequestBuilder<Drawable> builder = GlideHelper.with(fragment)
                .load(new AppIconModel(packageName))
                .error(DrawableRes2.mx_ic_type_apk)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(width, height)
                .disallowHardwareConfig();
        // Only the cross-fade depends on the device class; the size and caching are the same in
        // both branches.
        if (DeviceInfo3.isLowRamDevice()) {
            builder.into(iconIv);
        } else {
            builder.transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(iconIv);
        }

    }

    /**
     * Context version of loadApplicationIcon.
     */
    public static void loadApplicationIcon(Context context, String packageName, ImageView iconIv, int width, int height) {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("GlideUtil", "loadApplicationIcon 6--- packageName:" + packageName);
        }
        RequestBuilder<Drawable> builder = GlideHelper.with(context)
                .load(new AppIconModel(packageName))
                .error(DrawableRes2.mx_ic_type_apk)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(width, height)
                .disallowHardwareConfig();
        if (DeviceInfo3.isLowRamDevice()) {
            builder.into(iconIv);
        } else {
            builder.transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(iconIv);
        }

    }

    /**
     * Circle-cropped bitmap from a URL, wrapped with the User-Agent unless empty. The listener
     * puts the bitmap in the view itself and returns false, so Glide still delivers it to the
     * target.
     */
    public static void loadCircleIconFromNet(Fragment fragment, String urlPath, ImageView iconIv, int errorId, int width, int height) {
        GlideHelper.with(fragment)
                .asBitmap()
                .load(TextUtils.isEmpty(urlPath) ? urlPath : addIconUrlUserAgent(urlPath))
                .placeholder(errorId)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model, Target<Bitmap> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        iconIv.setImageBitmap(resource);
                        return false;
                    }
                })
                .transform(new CircleCrop())
                .into(iconIv);

    }

    /**
     * 音乐封面加载：本地与网络封面都存在时，以本地封面作为缩略图加载网络封面
     */
    public static void loadMusicFileIcon(Context context, long sysid, String path, Uri uri, LoadIconCate loadIconCate,
                                         ImageView iconIv, int defaultImgW, int defaultImgH, boolean isCircle, String url) {
        // Four cases by which sources are non-empty: neither gives a default resource with no
        // request, URL only goes to loadIconFromNet, path only goes to loadMusicIcon (square, not
        // circular), and both start a network request that uses the local file model as its
        // thumbnail.
        int defaultIconId = Drawable2.music_x_player_cd;
        if (LogUtils.debugEnabled) {
            Log.d("GlideUtil", "loadMusicFileIcon context--- url:" + uri + ",defaultId=" + defaultIconId +
                    ",getLoadCate=" + loadIconCate.getLoadCate() + ",isNeedLoadAlbum=" + loadIconCate.isNeedLoadAlbum() +
                    ",needCircle=" + isCircle + ",coverUrl=" + url + ",isLowRamDevice=" + DeviceInfo3.isLowRamDevice());
        }

        // Default icon when both are empty: circle views always get the CD drawable, square views
        // of category "audio" get the per-sysid icon from SysIdResources, and any other category
        // keeps the CD drawable. No Glide request is made in this branch.
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {//本地网络皆为空

            defaultIconId = isCircle ? Drawable2.music_x_player_cd :
                    (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")
                            ? SysIdResources.getDefaultIconBySysID(String.valueOf(sysid)) : defaultIconId);

            //使用默认封面
            iconIv.setImageResource(defaultIconId);

        } else if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {//本地为空，网络不为空

            //网络加载图片
            loadIconFromNet(context, url, iconIv, Drawable2.music_x_player_cd, defaultImgW, defaultImgH);

        } else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {//本地不为空，网络为空

            //本地加载图片
            loadMusicIcon(context, sysid, path, uri, iconIv, defaultImgW, false);

        } else if (!TextUtils.isEmpty(path)) {//本地网络图皆存在

            // Wraps path, Uri and category for Glide; its loading drawable is the default for
            // circle views and for categories other than "audio".
            FileIconModel fileIconModel = new FileIconModel(path, uri, loadIconCate);

            defaultIconId = fileIconModel.getLoadingDrawableId();

            // Square audio views replace that default with the sysid-based icon; for example,
            // sysid 7 looks up SysIdResources.getDefaultIconBySysID("7").
            defaultIconId = isCircle ? defaultIconId :
                    (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")
                            ? SysIdResources.getDefaultIconBySysID(String.valueOf(sysid)) : defaultIconId);


            // When the category says album art should not be loaded, the view's pending request is
            // cleared first, so an earlier load still running for this view cannot replace the
            // default icon afterwards.
            if (!loadIconCate.isNeedLoadAlbum()) {
                GlideHelper.with(context).clear(iconIv);
                iconIv.setImageResource(defaultIconId);
                return;
            }

            // The same shape object goes to both the local and the network request, after
            // CenterCrop, so the thumbnail and the final image have matching corners or circle.
            BitmapTransformation bitmapTransform;
            if (isCircle) {
                bitmapTransform = new CircleCrop();//圆形
            } else {
                bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(4));
            }

            // The anonymous listener below can only capture effectively final locals, so the
            // decoded local drawable is stored through this holder instead of a plain variable.
            AtomicReference<Drawable> localFileDrawable = new AtomicReference<>();

            //本地加载图片
            RequestBuilder<Drawable> localImageRequest = Glide.with(context).load(fileIconModel).placeholder(defaultIconId).error(defaultIconId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .transform(new CenterCrop(), bitmapTransform)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("loadMusicFileIcon", "localImageRequest onLoadFailed=" + e);
                            }

                            return false;
                        }

                        // Stores the local drawable; returning false still lets Glide show it as
                        // the thumbnail.
                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("loadMusicFileIcon", "localImageRequest onResourceReady=" + resource);
                            }
                            //保存本地加载成功的图片
                            localFileDrawable.set(resource);

                            return false;
                        }
                    })
                    .override(defaultImgW, defaultImgH);

            // Placeholder and error drawable for the network request: the stored local drawable if
            // one has been set by now, otherwise the default icon resource loaded through
            // AppCompatResources.
            Drawable defaultDrawable = localFileDrawable.get() != null ? localFileDrawable.get() : AppCompatResources.getDrawable(context, defaultIconId);

            //网络加载图片
            RequestBuilder<Drawable> netImageRequest = Glide.with(context)
                    .load(addIconUrlUserAgent(url))
                    .placeholder(defaultDrawable)
                    .thumbnail(localImageRequest)
                    .error(defaultDrawable)
                    .override(defaultImgW, defaultImgH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("loadMusicFileIcon", "netImageRequest onLoadFailed=" + e);
                            }
                            return false;
                        }

                        // Only logs; the network result replaces any local thumbnail already
                        // shown, and Glide drops the thumbnail if the network image finishes
                        // first.
                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("loadMusicFileIcon", "netImageRequest onResourceReady resource=" + resource);
                            }
                            return false;
                        }
                    })
                    .disallowHardwareConfig()
                    .transform(new CenterCrop(), bitmapTransform);

            // into() starts both the network request and its thumbnail; only the cross-fade
            // differs between device classes.
            if (DeviceInfo3.isLowRamDevice()) {
                netImageRequest.into(iconIv);
            } else {
                netImageRequest.transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(iconIv);
            }
        }
    }

    /**
     * Defaults the corner radius to 4dp.
     */
    public static void loadMusicFileIcon(Fragment fragment, long sysid, String path, Uri uri, LoadIconCate loadIconCate,
                                         ImageView iconIv, int defaultImgW, int defaultImgH, boolean isCircle, String url) {
        loadMusicFileIcon(fragment, sysid, path, uri, loadIconCate, iconIv, defaultImgW, defaultImgH, isCircle, url, 4);
    }

    public static void loadMusicFileIcon(Fragment fragment, long sysid, String path, Uri uri, LoadIconCate loadIconCate,
                                         ImageView iconIv, int defaultImgW, int defaultImgH, boolean isCircle, String url, int corner) {
        // Fragment variant with the same four cases, but in the both-present case the local
        // request has no placeholder of its own, and it is given to the network request as both
        // thumbnail and error request, so a failed network load falls back to the local cover.
        int defaultIconId = Drawable2.music_x_player_cd;
        if (LogUtils.debugEnabled) {
            Log.d("GlideUtil", "loadMusicFileIcon fragment--- url:" + uri + ",getLoadCate=" + loadIconCate.getLoadCate() +
                    ",isNeedLoadAlbum=" + loadIconCate.isNeedLoadAlbum() + "\nneedCircle=" + isCircle + ",isLowRamDevice=" + DeviceInfo3.isLowRamDevice() +
                    ",path=" + path + "\ncoverUrl=" + url);
        }

        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {//本地网络皆为空

            // Same default rule as the Context version: CD drawable for circles, sysid icon for
            // square "audio" views, CD drawable otherwise.
            defaultIconId = isCircle ? Drawable2.music_x_player_cd :
                    (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")
                            ? SysIdResources.getDefaultIconBySysID(String.valueOf(sysid)) : defaultIconId);

            //使用默认封面
            iconIv.setImageResource(defaultIconId);

        } else if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {//本地为空，网络不为空

            //网络加载图片
            loadIconFromNet(fragment,
                    url,
                    iconIv,
                    Drawable2.music_x_player_cd,
                    defaultImgW,
                    defaultImgH,
                    false,
                    true,
                    corner);

        } else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {//本地不为空，网络为空

            //本地加载图片
            loadMusicIcon(fragment, sysid, path, uri, iconIv, defaultImgW, false, corner);

        } else {//本地网络图皆存在

            FileIconModel fileIconModel = new FileIconModel(path, uri, loadIconCate);

            // The model's loading drawable is the default unless the view is square and of
            // category "audio".
            defaultIconId = fileIconModel.getLoadingDrawableId();

            defaultIconId = isCircle ? defaultIconId :
                    (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")
                            ? SysIdResources.getDefaultIconBySysID(String.valueOf(sysid)) : defaultIconId);


            // Clearing before setting the resource keeps a pending request from overwriting the
            // default icon later.
            if (!loadIconCate.isNeedLoadAlbum()) {
                GlideHelper.with(fragment).clear(iconIv);
                iconIv.setImageResource(defaultIconId);
                return;
            }

            BitmapTransformation bitmapTransform;
            if (isCircle) {
                bitmapTransform = new CircleCrop();//圆形
            } else {
                // corner is in dp and converted to pixels here; the Context variant always uses 4.
                bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(corner));
            }

            //本地加载图片
            RequestBuilder<Drawable> localImageRequest = Glide.with(fragment).load(fileIconModel)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .transform(new CenterCrop(), bitmapTransform)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.e("GlideUtil", "loadMusicFileIcon fragment onLoadFailed error", e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("GlideUtil", "loadMusicFileIcon fragment onResourceReady");
                            }
                            return false;
                        }
                    }).override(defaultImgW, defaultImgH);

            //网络加载图片
            RequestBuilder<Drawable> netImageRequest = Glide.with(fragment).load(addIconUrlUserAgent(url))
                    .placeholder(defaultIconId)
                    .thumbnail(localImageRequest)
                    .error(localImageRequest)
                    .override(defaultImgW, defaultImgH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            // Only logs; after a failure Glide starts the local request given to
                            // error(), so the view can still end with the local cover.
                            if (LogUtils.debugEnabled) {
                                Log.e("GlideUtil", "loadMusicFileIcon fragment net onLoadFailed error", e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (LogUtils.debugEnabled) {
                                Log.d("GlideUtil", "loadMusicFileIcon fragment net onResourceReady");
                            }
                            return false;
                        }
                    })
                    .transform(new CenterCrop(), bitmapTransform);

            // into() starts the network request together with its thumbnail.
            if (DeviceInfo3.isLowRamDevice()) {
                netImageRequest.into(iconIv);
            } else {
                netImageRequest.transition(DrawableTransitionOptions.withCrossFade(100))
                        .into(iconIv);
            }
        }
    }

    /**
     * Loads a file's embedded image as a center-cropped bitmap with the model's loading drawable
     * as placeholder; when the category says album art should not be loaded, the view is cleared
     * and shows that drawable instead.
     */
    public static void loadMixFileIcon(Fragment fragment, String path, Uri uri, LoadIconCate loadIconCate, ImageView iconIv, int defaultImgW, int defaultImgH) {
        FileIconModel fileIconModel = new FileIconModel(path, uri, loadIconCate);
        if (!loadIconCate.isNeedLoadAlbum()) {
            GlideHelper.with(fragment).clear(iconIv);
            iconIv.setImageResource(fileIconModel.getLoadingDrawableId());
            return;
        }
        GlideHelper.with(fragment)
                .asBitmap()
                .load(fileIconModel)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(fileIconModel.getLoadingDrawableId())
                .disallowHardwareConfig()
                .centerCrop()
                .override(defaultImgW, defaultImgH)
                .into(iconIv);
    }

    /**
     * Context overload that always applies a shape: a circle, or 4dp rounded corners when isCircle
     * is false.
     */
    public static void loadIconFromNet(Context context, String urlPath, ImageView iconIv, int errorId, int width, int height, boolean isCircle) {
        BitmapTransformation bitmapTransform;
        if (isCircle) {
            bitmapTransform = new CircleCrop();//圆形
        } else {
            bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(4));
        }
        RequestBuilder<Drawable> builder = GlideHelper.with(context).load(TextUtils.isEmpty(urlPath) ? urlPath : addIconUrlUserAgent(urlPath))
                .placeholder(errorId)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Sets the drawable directly; false still lets Glide deliver it to the
                        // target.
                        iconIv.setImageDrawable(resource);
                        return false;
                    }
                });
        if (DeviceInfo3.isLowRamDevice()) {
            builder.transform(new CenterCrop(), bitmapTransform).into(iconIv);
        } else {
            builder.transform(new CenterCrop(), bitmapTransform).transition(DrawableTransitionOptions.withCrossFade(100))
                    .into(iconIv);
        }

    }

    /**
     * Bitmap load of a local file's image with a shape; the default icon doubles as placeholder
     * and as the image shown when loading is switched off.
     */
    public static void loadMixFileIcon(Fragment fragment, long sysid, String path, Uri uri, LoadIconCate loadIconCate, ImageView iconIv, int defaultImgW, int defaultImgH, boolean isCircle, int corner) {
        FileIconModel fileIconModel = new FileIconModel(path, uri, loadIconCate);
        // Default: CD drawable for circles, otherwise the model's loading drawable.
        int defaultIconId = isCircle ? Drawable2.music_x_player_cd : fileIconModel.getLoadingDrawableId();

        // Square views of category "audio" switch to the per-sysid icon; for example, isCircle
        // false with sysid 12 uses getDefaultIconBySysID("12").
        if (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")) {
            defaultIconId = SysIdResources.getDefaultIconBySysID(String.valueOf(sysid));
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadMixFileIcon fragment--- url:" + uri + ",defaultId=" + defaultIconId +
                    ",getLoadCate=" + loadIconCate.getLoadCate() + ",isNeedLoadAlbum=" + loadIconCate.isNeedLoadAlbum() + ",needCircle=" + isCircle);
        }

        // Skips loading when the category says not to, clearing any pending request so it cannot
        // overwrite the default.
        if (!loadIconCate.isNeedLoadAlbum()) {
            GlideHelper.with(fragment).clear(iconIv);
            iconIv.setImageResource(defaultIconId);
            return;
        }

        BitmapTransformation bitmapTransform;
        if (isCircle) {
            bitmapTransform = new CircleCrop();//圆形
        } else {
            bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(corner));
        }

        // A bitmap decode, then CenterCrop and the shape, at the caller's size; no listener and no
        // transition.
        GlideHelper.with(fragment)
                .asBitmap()
                .load(fileIconModel)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(defaultIconId)
                .disallowHardwareConfig()
                .transform(new CenterCrop(), bitmapTransform)
                .override(defaultImgW, defaultImgH)
                .into(iconIv);
    }

    /**
     * Context version with the same default rule; the corner radius is fixed at 4dp.
     */
    public static void loadMixFileIcon(Context context, long sysid, String path, Uri uri, LoadIconCate loadIconCate, ImageView iconIv, int defaultImgW, int defaultImgH, boolean isCircle) {
        FileIconModel fileIconModel = new FileIconModel(path, uri, loadIconCate);
        int defaultIconId = isCircle ? Drawable2.music_x_player_cd : fileIconModel.getLoadingDrawableId();

        if (!isCircle && TextUtils.equals(loadIconCate.getLoadCate(), "audio")) {
            defaultIconId = SysIdResources.getDefaultIconBySysID(String.valueOf(sysid));
        }
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadMixFileIcon context--- url:" + uri + ",defaultId=" + defaultIconId +
                    ",getLoadCate=" + loadIconCate.getLoadCate());
        }

        if (!loadIconCate.isNeedLoadAlbum()) {
            GlideHelper.with(context).clear(iconIv);
            iconIv.setImageResource(defaultIconId);
            return;
        }

        BitmapTransformation bitmapTransform;
        if (isCircle) {
            bitmapTransform = new CircleCrop();//圆形
        } else {
            bitmapTransform = new RoundedCorners(ScreenUtils.dip2px(4));
        }

        GlideHelper.with(context)
                .asBitmap()
                .load(fileIconModel)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(defaultIconId)
                .disallowHardwareConfig()
                .transform(new CenterCrop(), bitmapTransform)
                .override(defaultImgW, defaultImgH)
                .into(iconIv);
    }

    /**
     * Marks the file as category "audio" and loads it square, since defaultImgW is used for both
     * width and height. A null path reaches the model as "", while LoadIconCate gets the raw path.
     */
    public static void loadMusicIcon(Fragment fragment, long sysid, String path, Uri uri, ImageView iconIv, int defaultImgW, boolean isCircle, int corner) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadMusicIcon path=" + path + ",uri=" + uri);
        }

        loadMixFileIcon(fragment, sysid, path == null ? "" : path, uri, new LoadIconCate(path, "audio"), iconIv, defaultImgW, defaultImgW, isCircle, corner);
    }

    /**
     * Context version of loadMusicIcon; the corner radius comes out as 4dp in loadMixFileIcon.
     */
    public static void loadMusicIcon(Context context, long sysid, String path, Uri uri, ImageView iconIv, int defaultImgW, boolean isCircle) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("GlideUtil", "loadMusicIcon path=" + path + ",uri=" + uri);
        }
        loadMixFileIcon(context, sysid, path == null ? "" : path, uri, new LoadIconCate(path, "audio"), iconIv, defaultImgW, defaultImgW, isCircle);
    }

    /**
     * 音乐模糊封面的加载方式
     *
     * @param wh 加载控件的像素值
     */
    public static void loadMusicPlayerBgWithBlur(Fragment fragment, String path, ImageView playerFragmentBg, int errorId, int wh) {

        // new File(path) throws a NullPointerException for a null path, so callers must pass a
        // non-null path.
        FileIconModel fileIconModel = new FileIconModel(path, Uri.fromFile(new File(path)), new LoadIconCate(path, "audio"));

        // wh is the square decode size; a solid color is shown while loading, and the result is
        // blurred by BlurTransformation.
        Glide.with(fragment)
                .load(fileIconModel)
                .placeholder(new ColorDrawable(ResourcesCompat.getColor(fragment.getResources(), ColorRes.mx_3E5368, null)))
                .centerCrop()
                .error(errorId)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        // On failure the player tint is still laid over what the view shows.
                        // Returning true tells Glide the failure is handled, so the view target
                        // receives no failure callback.
                        if (playerFragmentBg.getColorFilter() == null) {
                            // 叠加一层色值
                            playerFragmentBg.setColorFilter(ResourcesCompat.getColor(fragment.getResources(), ColorRes.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // The tint is set only when the view has no color filter yet, so a filter
                        // already in place is left as it is.
                        if (playerFragmentBg.getColorFilter() == null) {
                            // 叠加一层色值
                            playerFragmentBg.setColorFilter(ResourcesCompat.getColor(fragment.getResources(), ColorRes.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .disallowHardwareConfig()
                .override(wh, wh)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(fragment.getContext(), 15, 3)))
                .into(playerFragmentBg);

    }

    /**
     * cornerDp is passed straight to RoundedCorners, which takes pixels; both public callers
     * convert 6dp to pixels before calling.
     */
    private static void loadMusicPlayerCover(Fragment fragment, String path, ImageView musicCover, int placeHolderId, int wh, int cornerDp) {
        GlideHelper.with(fragment)
                .asBitmap()
                .load(new FileIconModel(path, Uri.fromFile(new File(path)), new LoadIconCate(path, "audio")))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeHolderId)
                .disallowHardwareConfig()
                .override(wh, wh)
                .transform(new CenterCrop(), new RoundedCorners(cornerDp))
                .into(musicCover);
    }

    /**
     * Context version of the private cover loader, with the same pixel-radius rule.
     */
    private static void loadMusicPlayerCover(Context context, String path, ImageView musicCover, int placeHolderId, int wh, int cornerDp) {
        GlideHelper.with(context)
                .asBitmap()
                .load(new FileIconModel(path, Uri.fromFile(new File(path)), new LoadIconCate(path, "audio")))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeHolderId)
                .disallowHardwareConfig()
                .override(wh, wh)
                .transform(new CenterCrop(), new RoundedCorners(cornerDp))
                .into(musicCover);
    }

    /**
     * 音乐专辑封面的加载方式
     */
    public static void loadMusicPlayerCover30Corners(Fragment fragment, String path, ImageView musicCover, int placeHolderId, int wh) {
        // The 6dp radius is converted to pixels here, before the private loader passes it to
        // RoundedCorners.
        loadMusicPlayerCover(fragment, path, musicCover, placeHolderId, wh, ScreenUtils.dip2px(6));

    }

    /**
     * Context version; the same 6dp radius is converted here.
     */
    public static void loadMusicPlayerCover30Corners(Context context, String path, ImageView musicCover, int placeHolderId, int wh) {
        loadMusicPlayerCover(context, path, musicCover, placeHolderId, wh, ScreenUtils.dip2px(6));

    }

    private static void loadPlayerBgFromNet(Fragment fragment, String ytFileId, String coverUrl, AppCompatImageView view, int errorId) {

        // The lifecycle is read once and checked both now and inside the posted task.
        Lifecycle lifecycle = fragment.getLifecycle();

        // 已启动且ytFileId有效，或封面地址不为空时加载
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !TextUtils.isEmpty(ytFileId)
                && !TextUtils.isDigitsOnly(ytFileId) || !TextUtils.isEmpty(coverUrl)) {

            // && binds tighter than ||, so the gate above passes either when the fragment is
            // started and the id is non-empty and not all digits, or whenever coverUrl is
            // non-empty, whatever the state. For example, ytFileId "123" with an empty cover
            // starts nothing.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The task runs on a later pass of the main looper, so the state is checked again;
                // the fragment may have stopped in between, and then nothing is loaded.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // requireActivity is reached only while the fragment is at least STARTED, when
                    // it is attached to an activity.
                    RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(fragment.requireActivity(),
                            15, 3));

                    // The cover address is normalized and given the User-Agent header,
                    // PlayerBgListener switches the tint on success and off on failure, and
                    // errorId is used as the square override size.
                    Glide.with(fragment)
                            .asBitmap()
                            .load(addIconUrlUserAgent(generationPlayerCoverUrl(ytFileId, coverUrl)))
                            .placeholder(new ColorDrawable(ResourcesCompat.getColor(fragment.getResources(), ColorRes.mx_3E5368, null)))
                            .centerCrop()
                            .disallowHardwareConfig()
                            .addListener(new PlayerBgListener(view, fragment))
                            .override(errorId, errorId)
                            .apply(options)
                            .into(view);
                }
            });
        }
    }

    /**
     * 播放歌曲的模糊大图，本地封面加载失败时加载网络封面
     */
    public static void loadPlayerBigBg(Fragment fragment, String url, Uri realmModelUri, String animicid, String ytfileId, AppCompatImageView playerFragmentBg, int errorId) {

        // One solid-color placeholder is shared by both branches below.
        ColorDrawable defaultDrawable = new ColorDrawable(ResourcesCompat.getColor(fragment.getResources(), ColorRes.mx_3E5368, null));

        // One set of blur options is also shared, so the local and network paths look the same.
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(fragment.requireActivity(), 15, 3));

        // A non-empty url is treated as a local file path and wrapped in a FileIconModel; an empty
        // url goes straight to the network cover built from ytfileId and animicid.
        if(!TextUtils.isEmpty(url)){

            FileIconModel realmModel = new FileIconModel(url, realmModelUri, new LoadIconCate(url, "audio"));

            //优先加载本地封面
            Glide.with(fragment)
                    .load(realmModel)
                    .placeholder(defaultDrawable)//设置默认图标
                    .centerCrop()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {// 本地不存在走网络加载
                            // The local cover failed: the tint is removed and loadPlayerBg starts
                            // a network load into the same view, with animicid as the cover URL.
                            // Returning true keeps Glide's own failure handling from touching the
                            // view, so that later load decides what is shown.
                            if(playerFragmentBg.getColorFilter() != null){
                                // 清除叠加的色值
                                playerFragmentBg.clearColorFilter();
                            }
                            //加载网络封面
                            loadPlayerBg(fragment, ytfileId, animicid, playerFragmentBg, errorId);

                            return true;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // Tints the local cover only when no filter is set yet; false lets
                            // Glide put the image into the view.
                            if(playerFragmentBg.getColorFilter() == null){
                                // 叠加一层色值
                                playerFragmentBg.setColorFilter(ResourcesCompat.getColor(fragment.getResources(), ColorRes.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                            }

                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .override(errorId, errorId)
                    .apply(options)
                    .into(playerFragmentBg);
        } else {
            // Network-only path: animicid is rewritten by generationPlayerCoverUrl together with
            // ytfileId and then wrapped with the User-Agent.
            Glide.with(fragment)
                    .load(addIconUrlUserAgent(generationPlayerCoverUrl(ytfileId, animicid)))
                    .placeholder(defaultDrawable)
                    .centerCrop()
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            // On a network failure the tint is removed, and true keeps Glide from
                            // passing the failure on to the view target.
                            if (playerFragmentBg.getColorFilter() != null) {
                                // 清除叠加的色值
                                playerFragmentBg.clearColorFilter();
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // Adds the tint once, when no filter is set, so a repeated success
                            // does not replace it.
                            if (playerFragmentBg.getColorFilter() == null) {
                                // 叠加一层色值
                                playerFragmentBg.setColorFilter(ResourcesCompat.getColor(fragment.getResources(), ColorRes.player_bg_color, null), PorterDuff.Mode.SRC_OVER);
                            }
                            return false;
                        }
                    })
                    .override(errorId, errorId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .disallowHardwareConfig()
                    .apply(options)
                    .into(playerFragmentBg);
        }
    }
}
