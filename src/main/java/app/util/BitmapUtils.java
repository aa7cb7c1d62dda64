/*
 * Builds bitmaps from image files, media files, content URIs, cursor blobs, drawables, app icons
 * and HTTP URLs, and reshapes them by sampling, cropping, rotating, scaling or circle masking. The
 * file loaders first decode bounds only, derive an inSampleSize, then decode pixels and cut the
 * result to the requested size, mostly with ThumbnailUtils. getImageThumbBitmapByPath also reads
 * the EXIF rotation through orientation and applies it with a Matrix. Audio and video loaders take
 * embedded art or a frame from a MediaMetadataRetriever, which a finally block hands to
 * closeMetadataRetriever. Most failures, including OutOfMemoryError in several loaders, end in
 * null.
 */
package app.util;

import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private BitmapUtils() {

    }

    /**
     * True only for a non-null, unrecycled bitmap that is not a hardware bitmap and holds under
     * 100 MB of pixels; hardware bitmaps cannot be drawn into a software Canvas such as the one
     * createCircleImage uses.
     */
    public static boolean bitmapCanDraw(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Config.HARDWARE) {
            return false;
        }
        // The limit is 104,857,600 bytes: a 5000x5000 ARGB_8888 bitmap (100,000,000 bytes) passes,
        // a 6000x6000 one (144,000,000) does not.
        return bitmap.getByteCount() < 100 * 1024 * 1024; // 尺寸超过 100MB, 忽略
    }

    /**
     * Needs options filled by a bounds-only decode; images within the request keep 1. At 0 or 180
     * degrees the shorter side is divided by its matching requested side, at 90 or 270 the raw
     * height by reqWidth, and any other orientation starts at 1. Example: 4000x3000 at 0 degrees
     * for 400x300 gives round(3000/300) = 10.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (LogUtils.debugEnabled) {
            Log.d("BitmapUtil", "bitmap width =" + width + ",height=" + height);
        }
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
        	if (orientation == 0 || orientation == 180) {
	            // Calculate ratios of height and width to requested height and width
	            if (width > height) {
	                inSampleSize = Math.round((float) height / (float) reqHeight);
	            } else {
	                inSampleSize = Math.round((float) width / (float) reqWidth);
	            }
        	} else if (orientation == 90 || orientation == 270) {
        		inSampleSize = Math.round((float) height / (float) reqWidth);
        	}

            // Images with an unusual aspect ratio (e.g. a panorama) may still
            // have far more pixels than requested, so keep sampling down.
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the sample until sampled pixels are at most twice the requested count: a
            // panorama 8000x1000 for 400x300 starts at round(1000/300) = 3, then 888,888, 500,000
            // and 320,000 pixels exceed the 240,000 cap, and 6 gives 222,222. A ratio rounded to 0
            // divides by zero in float, giving Infinity, so positive sizes are lifted to at least
            // 1.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Releases the retriever and, on Android Q and later where it is also AutoCloseable, closes
     * it; every error is swallowed so finally blocks can call this without masking their result.
     */
    private static void closeMetadataRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Throwable ignored) {

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                retriever.close();
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * 创建圆形Bitmap
     */
    public static Bitmap createCircleImage(Bitmap source) {
        // The output is a square whose side is the source width, so a 200x300 source yields
        // 200x200 and loses its bottom 100 rows; an opaque circle is painted first and the source
        // drawn over it.
        if (source == null || source.isRecycled()) {
            return null;
        }
        int min = source.getWidth();
        if (LogUtils.debugEnabled) {
            Log.d("create_circle", "bit map size " + min);
        }
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(min, min, Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        float radius = min / 2;
        canvas.drawCircle(radius, radius, radius, paint);
        // SRC_IN keeps source pixels only where the circle already is, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (source.isRecycled()) {
            return null;
        }
        // A hardware or oversized source is skipped, so the caller gets back only the blank
        // circle.
        if (bitmapCanDraw(source)) {
            canvas.drawBitmap(source, 0, 0, paint);
        }
        return target;
    }

    // Decodes the image file and resizes it to the requested size
    public static Bitmap decodeSampledBitmapFromDescriptor(String pathName, int reqWidth, int reqHeight) {
        // Two decodes: bounds only, then pixels at the computed sample size, with rotation 0 so
        // EXIF orientation is ignored. RGB_565 uses half the memory of ARGB_8888 but drops alpha,
        // and extractThumbnail crops and scales to exactly reqWidth x reqHeight while recycling
        // the intermediate decode. Exceptions and OutOfMemoryError give null.
        if (pathName == null) {
            return null;
        }
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixel memory is
            // allocated.
            BitmapFactory.decodeFile(pathName, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, 0);

            // Decode bitmap with inSampleSize set
            options.inPreferredConfig = Config.RGB_565;
            // Must be reset, or the second decodeFile would again return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            Bitmap output = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return output;
        } catch (Exception ignored) {

        } catch (OutOfMemoryError oom) {
            if (LogUtils.debugEnabled) {
                Log.e("BitmapUtil", "Got oom exception ", oom);
            }
        }
        return null;
    }
    /**
     * Drawable类转换为bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Non-opaque drawables get ARGB_8888 to keep transparency, opaque ones the smaller
        // RGB_565. The drawable is stretched to width x height and keeps those bounds afterwards;
        // both sizes must be positive or createBitmap throws.
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Renders the installed app's icon at the given size; an unknown package, any other exception
     * or OutOfMemoryError leaves the result null.
     */
    public static Bitmap getAppIconFromPkgName(PackageManager pm, String pkgName, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (LogUtils.debugEnabled) {
                Log.d("BitmapUtil", "need get icon:" + pkgName);
            }
            Drawable drawable = pm.getApplicationIcon(pkgName);
            if (LogUtils.debugEnabled) {
                Log.d("BitmapUtil", "need get icon drawable:" + drawable);
            }
            bitmap = drawableToBitmap(drawable, width, height);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("", "fetch icon failed", e);
            }
        } catch (OutOfMemoryError e) {
            if (LogUtils.debugEnabled) {
                Log.e("out_memo", "------------" + pkgName);
            }
        }
        return bitmap;
    }

    /**
     * Reads embedded cover art through a content URI, with StorageHelper.getInstance() as the
     * Context, and crops it to width x height. Errors are swallowed; unlike the path variant
     * below, a failure after decoding keeps the uncropped bitmap as the result.
     */
    private static Bitmap getAudioBitmapByMediaUri(String fileUri, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(StorageHelper.getInstance(), Uri.parse(fileUri));
            byte[] data = mmr.getEmbeddedPicture();
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Throwable throwable) {

        } finally {

            closeMetadataRetriever(mmr);
        }
        return bitmap;
    }

    /**
     * Same steps as the URI variant but opens the media by file path, and any failure resets the
     * result to null.
     */
    private static Bitmap getAudioBitmapByPath(String path, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            byte[] data = mmr.getEmbeddedPicture();
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Throwable throwable) {
            bitmap = null;
        } finally {

            closeMetadataRetriever(mmr);
        }
        return bitmap;
    }

    /**
     * When UriUtils.isContentUri accepts the parsed string, Q and later ask the content resolver
     * for a thumbnail and earlier releases read embedded art through the URI; anything else is
     * treated as a file path.
     */
    public static Bitmap getAudioBitmapCompat(String path, int width, int height) {
        Uri fileUri = Uri.parse(path);
        if (UriUtils.isContentUri(fileUri)) {
            if (StorageHelper.isOverAndroidQ()){
                return getBitmapByMediaUriApi29(path, width, height);
            }

            return getAudioBitmapByMediaUri(path, width, height);
        }

        return getAudioBitmapByPath(path, width, height);
    }

    /**
     * Decodes the blob in column 0 of the first row. The finally block passes the cursor to
     * IoUtils.closeQuietly on every path, so callers must not reuse it; only OutOfMemoryError is
     * caught, other exceptions propagate after closing.
     */
    public static Bitmap getBitmap(Cursor cursor) {
    	try {
	        if ((cursor == null) || (!cursor.moveToFirst())) return null;
            if (LogUtils.debugEnabled) {
                Log.d("BitmapUtil", "cur count:" + cursor.getCount());
            }
	        byte[] data = cursor.getBlob(0);
	        if (data == null || data.length == 0) {
	        	return null;
	        }
	
	        return BitmapFactory.decodeByteArray(data, 0, data.length);
    	} catch (OutOfMemoryError outof) {

    	}finally {
    		IoUtils.closeQuietly(cursor);
    	}
    	return null;
    }

    /**
     * Downloads and decodes the image at full resolution in RGB_565 with 5-second connect and read
     * timeouts. A failed connect, an error response (getInputStream then throws IOException), any
     * other exception or OutOfMemoryError while decoding gives null.
     */
    public static Bitmap getBitmapByHttpUrl(String httpUrl) {
        if (TextUtils.isEmpty(httpUrl)) {
            return null;
        }
        if (LogUtils.debugEnabled) {
            Log.d("BitMapUtil", "fetch icon by url " + httpUrl);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Connection", "close");
            try {
                connection.connect();
            } catch (IOException e) {
                return null;
            }
            InputStream is = connection.getInputStream();
            if (is == null) {
                return null;
            }
            Bitmap bm;
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeStream(is, null, options);
            } catch (OutOfMemoryError ignored) {
                bm = null;
            }

            is.close();
            return bm;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("BitMapUtil", "fetch icon by url failed ", e);
            }
            return null;
        }
    }

    /**
     * ContentResolver.loadThumbnail exists only from Android Q, so callers must check the version
     * first, as getAudioBitmapCompat does; failures are logged in debug mode and give null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Bitmap getBitmapByMediaUriApi29(String fileUri, int width, int height){
        try {
            return StorageHelper.getInstance().getContentResolver().loadThumbnail(Uri.parse(fileUri), new Size(width, height), null);
        }catch (Throwable t){
            if (LogUtils.debugEnabled) {
                Log.e("BitmapUtil", "getBitmapByMediaUriApi29 failed :" + fileUri, t);
            }
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; the bitmap must be non-null and not
     * recycled.
     */
    public static byte[] getByteByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        IoUtils.closeQuietly(out);
        return bytes;
    }

    /**
     * 获取缩略图,旋转原图,裁剪为指定大小
     */
    public static Bitmap getImageThumbBitmapByPath(String path, int bitmapWidth, int bitmapHeight) {
        // Reads the EXIF rotation, decodes with an integer sample size, then crops the centre to
        // the requested size and rotates it in one createBitmap call. Unlike calculateInSampleSize
        // the ratio is truncated, not rounded, and there is no pixel cap; bitmapWidth and
        // bitmapHeight must be non-zero since they divide.
        if (LogUtils.debugEnabled) {
            Log.d("photo", "getImageBitmap time=" + System.currentTimeMillis());
        }
        if(TextUtils.isEmpty(path)) {
            return null;
        }

        //先获取图片方向
        int orientation = orientation(path);

        //直接获取图片尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        opts.inJustDecodeBounds = false;

        //先做缩放
        int sampleSize;
        if (orientation == 0 || orientation == 180) {
            int tempWidth =  opts.outWidth;
            int tempHeight =  opts.outHeight;

            if (tempWidth > tempHeight) {
                sampleSize = tempHeight / bitmapHeight;
            } else {
                sampleSize = tempWidth / bitmapWidth;
            }
        } else if (orientation == 90 || orientation == 270) {
            // At 90 or 270 degrees the raw height becomes the displayed width, so it is divided by
            // bitmapWidth.
            sampleSize = opts.outHeight / bitmapWidth;
        } else {
            sampleSize = opts.outHeight / bitmapHeight;
        }

        // An image smaller than the request gives 0, raised to 1 so the whole image is decoded.
        opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;

        Bitmap image = BitmapFactory.decodeFile(path, opts);

        if (image == null) {
            return null;
        }

        //再作裁剪
        int width =  opts.outWidth;
        int height =  opts.outHeight;

        if (LogUtils.debugEnabled) {
            Log.d("photo", "bitmap width =" + width + ",height =" + height);
        }

        if (width > 0 && height > 0) {
            Matrix returnM = new Matrix();

            //作旋转处理, 因为图片的方向保存在exif中,因此这里要旋转回来
            returnM.setRotate(orientation);

            //作剪裁, 最终图片的尺寸, 和方向有关
            int offsetX = 0;
            int offsetY = 0;

            // The crop box is centred and measured in unrotated pixels: a 500x375 decode for a
            // 400x300 request gives offsets 50 and 37 and a 400x300 crop.
            if (orientation == 0 || orientation == 180) {
                if (width > bitmapWidth) {
                    offsetX = (width - bitmapWidth) / 2;
                }

                if (height > bitmapHeight) {
                    offsetY = (height - bitmapHeight) / 2;
                }

                return Bitmap.createBitmap(image, offsetX, offsetY,
                        width > bitmapWidth ? bitmapWidth : width,
                        height > bitmapHeight ? bitmapHeight : height,
                        returnM, true);
            } else if (orientation == 90 || orientation == 270) {
                // Rotation swaps the sides, so the box limits swap: a 400x300 raw decode for a
                // 300x400 request keeps 400x300 and rotates it to 300x400.
                if (width > bitmapHeight) {
                    offsetX = (width - bitmapHeight) / 2;
                }

                if (height > bitmapWidth) {
                    offsetY = (height - bitmapWidth) / 2;
                }

                return Bitmap.createBitmap(image, offsetX, offsetY,
                        width > bitmapHeight ? bitmapHeight : width,
                        height > bitmapWidth ? bitmapWidth : height,
                        returnM, true);
            }

            return image;
        }

        return null;
    }

    /**
     * getFrameAtTime without a time asks the retriever for a representative frame; any failure
     * leaves null.
     */
    private static Bitmap getVideoBitmap(String path) {
        Bitmap captureFrame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            captureFrame = retriever.getFrameAtTime();
        } catch (Throwable throwable) {

        } finally {
            closeMetadataRetriever(retriever);
        }
        return captureFrame;
    }

    /**
     * The frame is cropped to reqWidth x reqHeight and then recycled; only OutOfMemoryError is
     * caught here because getVideoBitmap swallows its own errors.
     */
    public static Bitmap getVideoBitmapByPath(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Bitmap bitmap = getVideoBitmap(path);
            if (bitmap == null) {
                return null;
            }

            Bitmap output = ThumbnailUtils.extractThumbnail(bitmap, reqWidth, reqHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return output;
        } catch (OutOfMemoryError ignored) {

        }
        return null;
    }

    /**
     * Maps the EXIF rotate tags to 90, 180 or 270 degrees; a missing tag, the flip and transpose
     * values, or a file ExifInterface cannot open all give 0.
     */
    public static int orientation(String filePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Throwable ignored) {

        }

        if (exifInterface == null) {
            return 0;
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        int pushOrientation = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            pushOrientation = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            pushOrientation = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            pushOrientation = 270;
        }

        if (LogUtils.debugEnabled) {
            Log.d("photo", "orientation = " + pushOrientation);
        }

        return pushOrientation;
    }

    /**
     * 图片缩放
     */
    public static Bitmap scaleBitmap(Bitmap bm, float scaleSize) {
        // Scales both sides by scaleSize without filtering, e.g. 0.5 turns 800x600 into 400x300;
        // bm itself is left unrecycled.
        if (null == bm) return null;
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scaleSize, scaleSize);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return bitmap;
    }

    /**
     * Android R and later with contentUri read embedded art through an asset file descriptor, Q
     * builds under scoped storage ask the content resolver for a thumbnail, and every other case
     * opens path directly. A file without embedded art leaves data null, so data.length throws and
     * the catch returns null.
     */
    public static Bitmap getAudioBitmapByPath(String path, Uri contentUri, int width, int height) {
        Bitmap bitmap = null;
        byte[] data = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (StorageHelper.isOverAndroidR() && contentUri != null){
                // The descriptor is closed once the picture bytes have been read, before decoding
                // starts.
                try (AssetFileDescriptor afd = StorageHelper.getInstance().getContentResolver().openAssetFileDescriptor(contentUri, "r", null)) {
                    mmr.setDataSource(afd.getFileDescriptor());
                    data = mmr.getEmbeddedPicture();
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy() && contentUri != null) {
                    bitmap = StorageHelper.getInstance().getContentResolver().loadThumbnail(contentUri, new Size(width, height), null);
                } else {
                    mmr.setDataSource(path);
                    data = mmr.getEmbeddedPicture();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
            if (bitmap != null) {
                // 缩小到原来的50%
                if (bitmap.getByteCount() >= 1050104) {
                    bitmap = scaleBitmap(bitmap, 0.5f);
                }
            }
        } catch (Throwable throwable) {

        } finally {

            closeMetadataRetriever(mmr);
        }
        return bitmap;
    }
}
