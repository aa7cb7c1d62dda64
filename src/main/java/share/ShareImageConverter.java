/*
 * Copies the bundled asset local_share_img.webp into the given cache folder and returns the copy's
 * path, ignoring the path argument. The target name is the hex hash of the asset name plus .png,
 * so every call maps to the same file. An existing non-empty copy is returned without rewriting.
 * Errors while creating the file are only logged. A failed copy returns an empty string, which
 * callers check before building a URI.
 */
package share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.util.ArchiveUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import storage.StorageAccess;

public class ShareImageConverter implements PathConverter {

    private String convertShareImg(String dir) {
        String shareImg = "local_share_img.webp";
        String resultPath = createCachePath(shareImg, dir);
        File file = new File(resultPath);
        if (LogUtils.debugEnabled) LogUtils.logError("wa_share", "convertShareImg exists=" + file.exists() + ",length=" + file.length() + ",resultPath=" + resultPath);
        if (file.exists() && file.length() > 0) {
            return resultPath;
        }

        try {
            String create = StorageAccess.getInstance().createFileIfNotExist(resultPath);
            if (LogUtils.debugEnabled) LogUtils.logError("wa_share", "createFileIfNotExist create=" + create);
            boolean newFile = file.createNewFile();
            if (LogUtils.debugEnabled) LogUtils.logError("wa_share", "createNewFile result=" + newFile);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) LogUtils.logErrorWithThrowable("wa_share", "createNewFile e", e);
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The streams are closed in finally on both the success and failure paths.
            inputStream = StorageHelper.getInstance().getAssets().open(shareImg);
            outputStream = new FileOutputStream(resultPath);
            ArchiveUtils.copy(inputStream, outputStream);
            return resultPath;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) LogUtils.logErrorWithThrowable("wa_share", "convertShareImg e", e);
            return "";
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }


    private String createCachePath(String oldPath, String cacheDir) {
        String suffix = Integer.toHexString(oldPath.hashCode()) + ".png";
        return cacheDir + "/" + suffix;
    }

    @Override
    public String convert(String oldPath, String cacheDir) {
        return convertShareImg(cacheDir);
    }
}
