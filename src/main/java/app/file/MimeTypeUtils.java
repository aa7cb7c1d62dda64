/*
 * Resolves MIME types for file names, files and content URIs from a table read out of an XML
 * resource. The table sits in the static field mimeTypes and is built lazily: each lookup that
 * finds it null calls initMimeTypes, which runs MimeTypeParser over the resource and turns parse
 * failures into RuntimeException. The lookups differ in how they extract the extension and in what
 * they return on a miss. getMimeType(String) returns "", getMimeTypeByFileName returns null, and
 * getMimeTypeOfFile returns "application/octet-stream".
 */
package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.res.ArrayResources;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeUtils {

    public static final String TAG = "e";
    /**
     * Null until the first lookup. initMimeTypes only builds it while it is still null.
     */
    public static MimeTypeTable mimeTypes = null;

    /**
     * Uses the extension from CommonFileUtil.getExtension as an exact key, with no lowercasing. It
     * loads the table through StorageHelper.getInstance() if needed and returns "" on a miss.
     */
    public static String getMimeType(String fileName) {
        String extension = CommonFileUtil.getExtension(fileName);
        if (mimeTypes == null) {
            initMimeTypes(StorageHelper.getInstance());
        }

        if (mimeTypes.containsKey(extension)) {
            return mimeTypes.get(extension);
        }

        return "";
    }

    /**
     * Lowercases the name with Locale.ROOT before lookup, so "Photo.JPG" and "photo.jpg" hit the
     * same entry. Returns null for an empty name or an unknown extension.
     */
    public static String getMimeTypeByFileName(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (mimeTypes == null) {
            initMimeTypes(context);
        }
        fileName = fileName.toLowerCase(Locale.ROOT);
        String mimetype = mimeTypes.getMimeType(fileName);
        return mimetype;
    }

    public static String getMimeTypeOfFile(File file) {
        return getMimeTypeOfFile(StorageHelper.getInstance(), file);
    }

    private static void initMimeTypes(Context context) {

        if (LogUtils.logEnabled) {
            LogUtils.logInfo(TAG, "==> initMimeTypes");
        }

        if (mimeTypes == null) {
            MimeTypeParser mimeTypeParser = new MimeTypeParser();
            XmlResourceParser xmlResourceParser = context.getResources().getXml(ArrayResources.mimetypes);
            if (LogUtils.logEnabled) {
                LogUtils.logInfo(TAG, "before fromXmlResource");
            }

            try {
                mimeTypes = mimeTypeParser.fromXmlResource(xmlResourceParser);
            } catch (XmlPullParserException xmlPullParserException) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "==>XmlPullParserException" + xmlPullParserException);
                }
                // A parse failure aborts the lookup that triggered loading. mimeTypes stays null,
                // so the next lookup tries to parse again.
                throw new RuntimeException("==>XmlPullParserException");
            } catch (IOException iOException) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "==>IOException" + iOException);
                }
                throw new RuntimeException("==>IOException", iOException);
            }
        }
    }

    /**
     * Returns null for a null file or a directory. Only the name is used, lowercased, and a miss
     * falls back to "application/octet-stream", so a file with an unknown extension still gets a
     * type.
     */
    public static String getMimeTypeOfFile(Context context, File file) {
        if (file == null) {
            if (LogUtils.logEnabled) {
                LogUtils.logError(TAG, "file is invalid in getMimeTypeOfFile");
            }
            return null;
        }

        if (file.isDirectory()) {
            if (LogUtils.logEnabled)
                LogUtils.logInfo(TAG, "can not get mimetype for a folder");
            return null;
        }

        if (mimeTypes == null) {
            initMimeTypes(context);
        }

        String fileName = file.getName();
        fileName = fileName.toLowerCase(Locale.ROOT);
        String mimetype = mimeTypes.getMimeType(fileName);
        if (TextUtils.isEmpty(mimetype)) {
            mimetype = "application/octet-stream";
        }
        return mimetype;
    }

    /**
     * Prefers the ContentResolver's type. fileExtension from MimeTypeMap is only logged and never
     * used in the result.
     */
    public static String getMimeType(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        String mimeType = contentResolver.getType(uri);

        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "onActivityResult---mimeType=" + mimeType + ",fileExtension=" + fileExtension);
        }

        if (mimeType == null || TextUtils.equals(mimeType, "application/octet-stream")) {
            // Retries with the whole URI string. getMimeType(String) returns "" rather than null
            // on a miss, so this path can end with an empty string.
            mimeType = getMimeType(uri.toString());
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "onActivityResult--2-mimeType=" + mimeType);
            }
        }

        // Lowercased with the default locale, unlike the Locale.ROOT calls elsewhere in this
        // class.
        if (mimeType != null)
            return mimeType.toLowerCase();

        return null;
    }

    /**
     * Wraps a HashMap whose keys and values come straight from XML attributes, so either can be
     * null when an attribute is absent.
     */
    public static class MimeTypeTable {

        public Map<String, String> mimeMap = null;

        public MimeTypeTable() {
            mimeMap = new HashMap<>();
        }

        public boolean containsKey(String extension) {
            return mimeMap.containsKey(extension);
        }

        public String get(String extension) {
            return mimeMap.get(extension);
        }

        /**
         * Extracts the extension with DocumentUris.getExtension itself, whereas containsKey and
         * get expect the caller to pass the extension.
         */
        public String getMimeType(String fileName) {
            // 获取文件后缀名
            String extension = DocumentUris.getExtension(fileName);
            return mimeMap.get(extension);
        }

        public void put(String extension, String mimetype) {
            mimeMap.put(extension, mimetype);
        }
    }

    /**
     * Holds the parser and the table being filled as fields, so parser must be set, as
     * fromXmlResource does, before parse runs. Each parse starts a fresh table.
     */
    public static class MimeTypeParser {
        public XmlPullParser parser;
        public MimeTypeTable table;

        public MimeTypeTable fromXmlResource(XmlResourceParser parser) throws IOException,
                XmlPullParserException {

            this.parser = parser;
            return parse();
        }

        public MimeTypeTable parse() throws IOException, XmlPullParserException {

            table = new MimeTypeTable();

            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                String tagName = parser.getName();
                // The switch sits inside the START_TAG test because getName is null for text
                // events, and switching on a null String throws NullPointerException.
                if (eventType == XmlPullParser.START_TAG) {
                    switch (tagName) {
                        case "dir":
                            addDefaultFolderStart(); //add default folder to mime type tables
                            break;
                        case "type":
                            addMimeTypeStart();
                            break;
                        default:
                            break;
                    }
                }
            }

            return table;
        }

        private void addDefaultFolderStart() {

            if (LogUtils.logEnabled) {
                LogUtils.logDebug("MimeTypeParser", "addDefaultFolderStart");
            }
            // Stores the default_folder value keyed by the mimetype attribute, the reverse of
            // "type" entries, so both kinds of entry share one map.
            String defaultUrl = parser.getAttributeValue(null, "default_folder");
            String defaultType = parser.getAttributeValue(null, "mimetype");
            table.put(defaultType, defaultUrl);
        }

        private void addMimeTypeStart() {
            // Each "type" tag adds one extension-to-mimetype entry. A repeated extension keeps the
            // last value read.
            String extension = parser.getAttributeValue(null, "extension");
            String mimetype = parser.getAttributeValue(null, "mimetype");
            table.put(extension, mimetype);
        }
    }
}
