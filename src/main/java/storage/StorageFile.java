/*
 * Gives one file-like API over three backends: a java.io.File, a document-tree DocumentFile or a
 * MediaFile. The constructor inspects the path string once and fills at most one backend field.
 * Every method then checks the fields in the same order (file, documentFile, mediaFile) and
 * delegates to the first non-null one. If none matched, methods return fixed fallbacks such as
 * false, 0, an empty string or the raw path. Listing and parent lookups build new instances
 * through create, so each result chooses its own backend from its string.
 */
package storage;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;

import app.file.CommonFileUtil;
import app.file.DocumentFileUtil2;
import app.util.StorageHelper;
import app.util.UriUtils;

public class StorageFile {

    public File file;
    public DocumentFile documentFile;
    public MediaFile mediaFile;
    /**
     * The string as given, returned by getUri and getSimplePath when no backend matched.
     */
    public String path;

    /**
     * The checks are ordered. A string accepted as a file URI never becomes a document or media
     * wrapper. Tree URIs are wrapped only on Android Q or newer; on older versions they fall
     * through to the media test.
     */
    public StorageFile(String path) {
        this.path = path;
        if (UriUtils.isFileUri(path)) {
            this.file = new File(path);
        } else if (StorageHelper.isOverAndroidQ() && UriUtils.isTreeUri(path)) {
            this.documentFile = DocumentFileUtil2.fromTreeUri(path);
        } else if (UriUtils.isMediaUri(path)) {
            this.mediaFile = MediaFile.create(path);
        }
    }

    public static StorageFile create(String path) {
        return new StorageFile(path);
    }

    public boolean canRead() {
        if (file != null) {
            return file.canRead();
        } else if (documentFile != null) {
            return documentFile.canRead();
        } else if (mediaFile != null) {
            return mediaFile.canRead();
        } else {
            return true;
        }
    }

    public boolean canWrite() {
        if (file != null) {
            return file.canWrite();
        } else if (documentFile != null) {
            return documentFile.canWrite();
        } else if (mediaFile != null) {
            return mediaFile.canWrite();
        } else {
            return false;
        }
    }

    /**
     * Counts direct children only. A File that is not a directory, a failed listing and a media
     * entry all give 0.
     */
    public int containsCount() {
        if (file != null) {
            if (file.isDirectory()) {
                String[] lists = file.list();
                return lists == null ? 0 : lists.length;
            }
        } else if (documentFile != null) {
            return documentFile.listFiles().length;
        }
        return 0;
    }

    /**
     * Files are deleted through the helper by absolute path; the other backends delegate to their
     * own delete.
     */
    public boolean delete() {
        if (file != null) {
            return CommonFileUtil.deleteFile(file.getAbsolutePath());
        } else if (documentFile != null) {
            return documentFile.delete();
        } else if (mediaFile != null) {
            return mediaFile.delete();
        } else {
            return false;
        }
    }

    public boolean exists() {
        if (file != null) {
            return file.exists();
        } else if (documentFile != null) {
            return documentFile.exists();
        } else if (mediaFile != null) {
            return mediaFile.exists();
        } else {
            return false;
        }
    }

    @Nullable
    public String getName() {
        if (file != null) {
            return file.getName();
        } else if (documentFile != null) {
            return documentFile.getName();
        } else if (mediaFile != null) {
            return mediaFile.getName();
        } else {
            return "";
        }
    }

    /**
     * Tree documents get their parent from a helper that works on the document's URI string. Media
     * entries yield a parent only on Android Q when a document mapping exists; otherwise this
     * returns null.
     */
    public StorageFile getParentFile() {
        if (file != null) {
            return create(file.getParent());
        } else if (StorageHelper.isOverAndroidQ() && documentFile != null) {
            return create(DocumentFileUtil2.getParentFileUri(documentFile.getUri().toString()));
        } else if (mediaFile != null) {
            if (StorageHelper.isOverAndroidQ()) {
                final Uri parsedUri = Uri.parse(mediaFile.getUri());
                // MediaStore.getDocumentUri maps the media URI to its documents-provider URI, so
                // the parent can be resolved the same way as for tree documents. A null result
                // means no mapping exists.
                Uri docUri = MediaStore.getDocumentUri(StorageHelper.getInstance(), parsedUri);
                if (docUri != null) {
                    return create(DocumentFileUtil2.getParentFileUri(docUri.toString()));
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public String getSimplePath() {
        if (file != null) {
            return file.getAbsolutePath();
        } else if (documentFile != null) {
            // Document files yield the provider's document id instead of a filesystem path.
            return DocumentsContract.getDocumentId(documentFile.getUri());
        } else if (mediaFile != null) {
            return mediaFile.getSimplePath();
        } else {
            return path;
        }
    }

    @Nullable
    public String getType() {
        if (file != null) {
            // Files get a MIME type derived from the path by the helper; documents and media
            // report the type their provider gives.
            return CommonFileUtil.getFileMimeType(file.getAbsolutePath());
        } else if (documentFile != null) {
            return documentFile.getType();
        } else if (mediaFile != null) {
            return mediaFile.getType();
        } else {
            return "";
        }
    }

    /**
     * Files report their absolute path rather than a URI, so callers receive a plain path string
     * for that backend.
     */
    @NonNull
    public String getUri() {
        if (file != null) {
            return file.getAbsolutePath();
        } else if (documentFile != null) {
            return documentFile.getUri().toString();
        } else if (mediaFile != null) {
            return mediaFile.getUri();
        } else {
            return path;
        }
    }

    public boolean isDirectory() {
        if (file != null) {
            return file.isDirectory();
        } else if (documentFile != null) {
            return documentFile.isDirectory();
        } else if (mediaFile != null) {
            return mediaFile.isDirectory();
        } else {
            return false;
        }
    }

    public boolean isFile() {
        if (file != null) {
            return file.isFile();
        } else if (documentFile != null) {
            return documentFile.isFile();
        } else if (mediaFile != null) {
            return mediaFile.isFile();
        } else {
            return false;
        }
    }

    public boolean isHidden() {
        if (file != null) {
            return file.isHidden();
        } else if (documentFile != null) {
            // Document files have no hidden attribute, so the dot-prefix naming convention is used
            // instead; a null name counts as visible.
            return documentFile.getName() != null && documentFile.getName().startsWith(".");
        } else if (mediaFile != null) {
            return mediaFile.isHidden();
        } else {
            return false;
        }
    }

    public long lastModified() {
        if (file != null) {
            return file.lastModified();
        } else if (documentFile != null) {
            return documentFile.lastModified();
        } else if (mediaFile != null) {
            return mediaFile.lastModified();
        } else {
            return 0L;
        }
    }

    public long length() {
        if (file != null) {
            return file.length();
        } else if (documentFile != null) {
            return documentFile.length();
        } else if (mediaFile != null) {
            return mediaFile.length();
        } else {
            return 0L;
        }
    }

    /**
     * Each child re-enters create with its absolute path or URI, so the wrapper type is chosen
     * again for every child. A null File listing, for a non-directory or on an I/O error, gives an
     * empty array.
     */
    public StorageFile[] listFiles() {
        if (file != null) {
            ArrayList<StorageFile> lists = new ArrayList<>();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    lists.add(create(child.getAbsolutePath()));
                }
            }
            return lists.toArray(new StorageFile[0]);
        } else if (documentFile != null) {
            ArrayList<StorageFile> lists = new ArrayList<>();
            DocumentFile[] children = documentFile.listFiles();
            for (DocumentFile child : children) {
                lists.add(create(child.getUri().toString()));
            }
            return lists.toArray(new StorageFile[0]);
        } else if (mediaFile != null) {
            return new StorageFile[0];
        } else {
            return new StorageFile[0];
        }
    }

    /**
     * Same traversal as listFiles(), but it keeps only children whose name the filter accepts. For
     * document children the name passed in can be null, because DocumentFile.getName may return
     * null.
     */
    public StorageFile[] listFiles(NameFilter filter) {
        if (file != null) {
            ArrayList<StorageFile> lists = new ArrayList<>();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (filter.accept(child.getName())) {
                        lists.add(create(child.getAbsolutePath()));
                    }
                }
            }
            return lists.toArray(new StorageFile[0]);
        } else if (documentFile != null) {
            ArrayList<StorageFile> lists = new ArrayList<>();
            DocumentFile[] children = documentFile.listFiles();
            for (DocumentFile child : children) {
                if (filter.accept(child.getName())) {
                    lists.add(create(child.getUri().toString()));
                }
            }
            return lists.toArray(new StorageFile[0]);
        } else if (mediaFile != null) {
            return new StorageFile[0];
        } else {
            return new StorageFile[0];
        }
    }

    /**
     * Predicate on a bare child name; listFiles(NameFilter) applies it before any wrapper is
     * created.
     */
    public interface NameFilter {

        boolean accept(String name);
    }
}
