package app.file;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import storage.StorageVolumeWrapper;

import app.util.StorageHelper;

/**
 * File names and document uris: the system picker for lyrics and subtitle files, reading a picked
 * text file, and the uri the folder picker opens at for a folder of a storage volume.
 */
public class DocumentUris {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * The document uri of relatePath on the volume, e.g. ".../document/primary:Music" for the
     * Music folder of the internal storage; the root of the volume for an empty relatePath.
     */
    public static Uri createOpenDocumentUri(String relatePath, StorageVolumeWrapper volume) {
        String root = volume == null || volume.isPrimary() ? "primary" : volume.getUuid();
        return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, root + ":" + (relatePath == null ? "" : relatePath));
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * The file name: the part of the path after its last '/'.
     */
    public static String getDisplayNameByFilePath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension with its dot, e.g. ".mp3"; "" when the name has none.
     */
    public static String getExtension(String fileName) {
        return CommonFileUtil.getExtension(fileName);
    }

    public static void openLyricFile(ActivityResultLauncher<Intent> launcher) {
        openDocument(launcher, new String[]{"text/plain", "application/octet-stream"});
    }

    public static void openSubtitleFile(ActivityResultLauncher<Intent> launcher) {
        openDocument(launcher, new String[]{"text/plain", "application/x-subrip", "text/vtt", "application/octet-stream"});
    }

    private static void openDocument(ActivityResultLauncher<Intent> launcher, String[] mimeTypes) {
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        launcher.launch(intent);
    }

    /**
     * The text of the picked file (lines joined with '\n'), or null when it cannot be read.
     */
    public static String readLyricFromFile(String uri) {
        try (InputStream in = StorageHelper.getInstance().getContentResolver().openInputStream(Uri.parse(uri));
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
            return text.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
