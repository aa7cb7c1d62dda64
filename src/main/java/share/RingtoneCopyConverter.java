/*
 * Copies a file into a MusiX folder under the public Ringtones directory and returns the copy's
 * path. It copies through the stored content URI first and by path second, returning the source
 * path when both fail. cacheDir plays no part.
 */
package share;

import android.os.Environment;
import android.text.TextUtils;

import com.ralriren.db.AppDatabase;

import app.file.CommonFileUtil;
import app.netdata.MainDataRepository;
import app.util.StorageHelper;
import storage.StorageAccess;

import java.io.File;

public class RingtoneCopyConverter implements PathConverter {

    /**
     * Accepts every path, so the guard in convert never returns early.
     */
    public static boolean support(String oldPath) {
        return true;
    }

    @Override
    public String convert(String oldPath, String cacheDir) {
        if (!support(oldPath)) {
            return oldPath;
        }
        String resultPath = createAudioTempPath(oldPath, cacheDir);
        File file = new File(resultPath);
        // Any existing file at the target is reused, with no size check.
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
        String uri = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).getUriByPath(oldPath);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = CommonFileUtil.copyFileByUriToResultPath(uri, resultPath);
        }
        if (!result) {
            result = StorageAccess.getInstance().copyFile(oldPath, resultPath);
        }
        return result ? resultPath : oldPath;

    }

    private String createAudioTempPath(String oldPath, String cacheDir) {
        File file = new File(oldPath);
        // String.replace removes the literal .mxx, so song.mp3.mxx is stored as song.mp3 under
        // Ringtones/MusiX.
        String suffix = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/MusiX/" + file.getName().replace(".mxx", "");
        return suffix;
    }
}
