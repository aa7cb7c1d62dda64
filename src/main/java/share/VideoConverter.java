/*
 * For .mvx or .mvv files, copies the source into the cache folder as <hex hash>.mp4 and returns
 * that path. It copies through the stored video content URI first, then by path through
 * StorageAccess. Other paths, and failed copies, return the source path unchanged.
 */
package share;

import android.text.TextUtils;

import com.ralriren.db.AppDatabase;

import app.file.CommonFileUtil;
import app.netdata.MainDataRepository;
import app.util.StorageHelper;
import storage.StorageAccess;

import java.io.File;

public class VideoConverter implements PathConverter {

    public static boolean support(String oldPath) {
        return oldPath.endsWith(".mvx") || oldPath.endsWith(".mvv");
    }

    @Override
    public String convert(String oldPath, String cacheDir) {
        if (!support(oldPath)) {
            return oldPath;
        }
        String resultPath = createMVTempPath(oldPath, cacheDir);
        File file = new File(resultPath);
        // Any existing file is reused with no size check. The name hashes path, length and
        // lastModified, so a changed source gets a new file.
        if (file.exists()) {
            return resultPath;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        return compatCopyFile(oldPath, resultPath);
    }



    private String compatCopyFile(String oldPath, String resultPath) {
        String uri = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getVideoUriByPath(oldPath);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = CommonFileUtil.copyFileByUriToResultPath(uri, resultPath);
        }
        if (!result) {
            result = StorageAccess.getInstance().copyFile(oldPath, resultPath);
        }
        return result ? resultPath : oldPath;

    }

    /**
     * For example, clip.mvx becomes <cacheDir>/<hex hash>.mp4, dropping the original name.
     */
    private String createMVTempPath(String oldPath, String cacheDir) {
        File file = new File(oldPath);
        String suffix = Integer.toHexString((oldPath + file.length() + file.lastModified()).hashCode()) + ".mp4";
        return cacheDir + "/" + suffix;
    }
}
