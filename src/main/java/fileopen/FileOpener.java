/*
 * Opens the file at a path in another app, or shows a file_not_found toast when that can't be
 * done. openFile asks FileOpenerFactory for an opener. The factory lowercases the path, looks up
 * the extension in the platform MimeTypeMap and then in MimeTypeUtils, and wraps the resulting
 * type in an IntentFileOpener. Both a null opener, from an empty path or no MIME type, and an
 * open() that returns false lead to the toast.
 */
package fileopen;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.file.CommonFileUtil;
import app.file.MimeTypeUtils;
import app.res.StringResources;
import app.util.LogUtils;
import app.util.ToastUtils;

import java.util.Locale;

public abstract class FileOpener {

    public Context context;
    public String filePath;

    public FileOpener(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public static void openFile(Context context, String filePath) {
        openFile(context, FileOpenerFactory.getOpener(context, filePath));
    }

    private static void openFile(Context context, FileOpener opener) {
        // flag means "show the error". It stays true when there is no opener and becomes true when
        // open() reports failure.
        boolean flag = true;
        if (opener != null)
            flag = !opener.open();
        if (flag) {
            ToastUtils.showShort(context, StringResources.file_not_found);
        }
    }

    /**
     * Returns true once the file has been handed off. Returning false makes openFile show the
     * toast.
     */
    public abstract boolean open();

    public static class FileOpenerFactory {

        private FileOpenerFactory() {
        }

        public static FileOpener getOpener(Context context, String filePath) {
            return createFileOpener(context, filePath);
        }

        private static FileOpener createFileOpener(Context context, String filePath) {
            String mimeType;

            if (TextUtils.isEmpty(filePath)) {
                return null;
            } else {
                mimeType = getFileMimeTypeByFilePath(context, filePath);
                if (TextUtils.isEmpty(mimeType)) {
                    return null;
                } else {
                    return new IntentFileOpener(context, filePath, mimeType);
                }
            }
        }

        private static String getFileMimeTypeByFilePath(Context context, String filePath) {

            String fileName = filePath.toLowerCase(Locale.ROOT);
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            // All dots are stripped so MimeTypeMap gets a bare extension such as "pdf".
            String extension = CommonFileUtil.getExtension(fileName)
                    .replace(".", "");
            String mimeType = mtm.getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                // The fallback receives the whole lowercased path, and MimeTypeUtils extracts the
                // extension itself.
                mimeType = MimeTypeUtils.getMimeTypeByFileName(context, fileName);
            }
            if (LogUtils.debugEnabled) {
                LogUtils.logInfo("FileOpenerFactory", "the mimetype is " + mimeType);
            }
            return mimeType;
        }
    }
}
