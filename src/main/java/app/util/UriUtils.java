/*
 * Normalises strings into Uris and classifies them by scheme and authority. createUri is the entry
 * point: content and file strings, and anything not starting with a slash, are parsed as they are,
 * while bare absolute paths become file Uris. getOpenFileUriFrom builds on it and turns file Uris
 * into FileProvider content Uris on newer systems. The String overloads of the is* checks parse
 * their input and delegate to the Uri versions.
 */
package app.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static android.content.ContentResolver.SCHEME_CONTENT;

public class UriUtils {

    public static Uri createUri(String pathOrUri) {
        Uri uri = Uri.parse(pathOrUri);
        // absolute paths without a scheme become file uris
        if (isContentUri(uri)
                || isFileUri(uri)
                || !pathOrUri.startsWith("/")) {
            return uri;
        }
        // For example, "/sdcard/a b.mp3" becomes a file Uri with the space percent-encoded.
        return Uri.fromFile(new File(pathOrUri));
    }

    public static String decodeUrlUtf8(String decodeContent) {
        // From API 33 the Charset overload is used, and an error such as a malformed % escape
        // propagates. Below 33 the same error is caught and the input comes back unchanged. In
        // both cases a + decodes to a space.
        if (Build.VERSION.SDK_INT >= 33) {
            return URLDecoder.decode(decodeContent, StandardCharsets.UTF_8);
        }
        try {
            decodeContent = URLDecoder.decode(decodeContent, "UTF-8");
        } catch (Exception e) {
        }
        return decodeContent;
    }

    public static String encodeUrlUtf8(String encodeContent) {
        // URLEncoder uses form encoding, so a space becomes + rather than %20.
        if (Build.VERSION.SDK_INT >= 33) {
            return URLEncoder.encode(encodeContent, StandardCharsets.UTF_8);
        }
        try {
            encodeContent = URLEncoder.encode(encodeContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodeContent;
    }

    public static Uri getOpenFileUriFrom(String strUri) {
        Uri result = createUri(strUri);
        // Only file Uris are rewritten; content Uris and scheme-less values are returned as
        // createUri produced them.
        if (isFileUri(result)) {
            File file = new File(result.getPath());
            if (StorageHelper.isOverAndroidN()) {
                result = getUriForProvider(file);
            } else {
                result = Uri.fromFile(file);
            }
        }
        return result;
    }

    /**
     * The authority is the package name plus ".provider". FileProvider needs a provider declared
     * under that authority, with a path that covers the file, or getUriForFile throws.
     */
    private static Uri getUriForProvider(File file) {
        return FileProvider.getUriForFile(
                StorageHelper.getInstance(),
                StorageHelper.getInstance().getApplicationContext().getPackageName() + ".provider",
                file
        );
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isMediaUri(Uri uri) {
        return uri != null
                && SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isPrimaryTreeUri(String uriStr) {
        return isPrimaryTreeUri(Uri.parse(uriStr));
    }

    /**
     * The API 24 check keeps DocumentsContract.isTreeUri from being called below the level where
     * it exists.
     */
    public static boolean isTreeUri(Uri uri) {
        return uri != null
                && SCHEME_CONTENT.equals(uri.getScheme())
                && Build.VERSION.SDK_INT >= 24
                && DocumentsContract.isTreeUri(uri);
    }

    public static boolean isContentUri(String path) {
        return isContentUri(Uri.parse(path));
    }

    /**
     * Unlike the other String overloads, this one goes through createUri, so a bare absolute path
     * also counts as a file Uri.
     */
    public static boolean isFileUri(String pathOrUri) {
        return isFileUri(createUri(pathOrUri));
    }

    public static boolean isMediaUri(String path) {
        return isMediaUri(Uri.parse(path));
    }

    public static boolean isPrimaryTreeUri(Uri uri) {
        // The result is false below the level that StorageHelper.isOverAndroidQ tests. A tree
        // document id such as "primary:Music" gives true.
        if (!StorageHelper.isOverAndroidQ() || !isTreeUri(uri)) {
            return false;
        }
        String docId = DocumentsContract.getTreeDocumentId(uri);
        return docId.startsWith("primary:");
    }

    public static boolean isTreeUri(String uriStr) {
        return isTreeUri(Uri.parse(uriStr));
    }
}
