/*
 * Wraps Storage Access Framework operations on content URIs passed as strings: copying, moving,
 * renaming, creating, deleting, querying and saving bytes or bitmaps. Many methods turn a string
 * into a DocumentFile through fromTreeUri(Uri), which maps MediaStore URIs to document URIs and
 * gives a single-document view for existing files and a tree view otherwise. Copy and move first
 * ask the provider through DocumentsContract.copyDocument or moveDocument, and on an exception
 * fall back to copying bytes through the content resolver from StorageHelper. On a move, the
 * fallback deletes the source after the copy succeeds. Missing parent folders are built by
 * createDirIfNeed from the part of a document id that follows its tree id, and parent URIs are
 * found by cutting a document id at its last slash.
 */
package app.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import storage.StorageFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StringUtils;
import app.util.UriUtils;

/**
 * Callers must run on Android Q (API 29) or later; MediaStore.getDocumentUri, used in fromTreeUri,
 * needs that level.
 */
@RequiresApi(value = Build.VERSION_CODES.Q)
public class DocumentFileUtil2 {

   
    /**
     * 源路径和目标路径
     */
    public static boolean copyFile(String sourceDestDoc, String targetDestDoc) {
        // A null on either side returns false at once instead of throwing further down.
        if (sourceDestDoc == null) {
            return false;
        }
        if (targetDestDoc == null) {
            return false;
        }

        if (DocumentFileUtil2.isDocumentUri(sourceDestDoc)) {
            DocumentFile sourceDestDocumentFile = DocumentFileUtil2.fromTreeUri(sourceDestDoc);
            DocumentFile targetFile = DocumentFileUtil2.fromTreeUri(targetDestDoc);
            // The private copyFile uses only the target's parent folder for the provider copy; the
            // target's own URI matters only on its stream fallback. If fromTreeUri gave null, its
            // catch blocks turn the failure into false.
            return copyFile(sourceDestDocumentFile, targetFile);
        } else {
            return DocumentFileUtil2.copyFileByCopyStream(sourceDestDoc, targetDestDoc, false);
        }
    }

    /**
     * Copies the bytes of tempFileDocument into the document at destFileDocument, creating the
     * target first if it is missing. The source is deleted through StorageFile only when
     * deleteSource is set and the copy succeeded. Any Throwable, including one from a null
     * DocumentFile, is logged and gives false.
     */
    private static boolean copyFileByCopyStream(String tempFileDocument, String destFileDocument, boolean deleteSource) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("QDocumentFileUtil", "=moveFile =uri="
                    + tempFileDocument
                    + "--target-uri=" + destFileDocument
            );
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            Uri sourceUri = UriUtils.createUri(tempFileDocument);
            // fromTreeUri returns null for a URI without a tree part; exists() then throws, and
            // the catch below turns that into false.
            DocumentFile targetDocumentFile = DocumentFileUtil2.fromTreeUri(destFileDocument);
            if (!targetDocumentFile.exists()) {
                // createFile builds any missing parent folders and returns the new document, which
                // replaces the missing one so the output stream opens what was just created.
                targetDocumentFile = DocumentFileUtil2.createFile(targetDocumentFile.getUri().toString());
            }
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=moveFile -target-canWrite"
                        + targetDocumentFile.canWrite()
                );
            }

            inputStream = StorageHelper.getInstance().getContentResolver().openInputStream(sourceUri);
            outputStream = StorageHelper.getInstance().getContentResolver().openOutputStream(targetDocumentFile.getUri());
            isSuccess = IoUtils.copyStream(inputStream, outputStream);
            // Deleting only after a reported success means a failed copy leaves the source in
            // place.
            if (isSuccess && deleteSource) {
                StorageFile sourceStorageFile = StorageFile.create(tempFileDocument);
                sourceStorageFile.delete();
            }
            return isSuccess;
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=copyFileToFolder failed2=", throwable);
            }
        }
        return false;
    }

    /**
     * 目标地址：content://uri
     * 源地址：file:///... 或 content://uri
     * 目标地址是文件夹，直接复制源地址到这个文件夹
     */
    public static boolean copyFileToFolder(String sourceDestDoc, String destDir) {
        // Only destDir is checked here; a null sourceDestDoc makes Uri.parse throw inside the try,
        // so it ends up in the stream fallback below.
        if (TextUtils.isEmpty(destDir)) {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "{SOME_INPUT_UNLL}");
            }
            return false;
        }
        Uri destUri = null;
        try {
            // copyDocument asks the provider to copy the source into destDir, which must be a
            // directory document; the provider chooses the URI of the copy.
            destUri = DocumentsContract.copyDocument(StorageHelper.getInstance().getContentResolver(), Uri.parse(sourceDestDoc), Uri.parse(destDir));
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=copyFileToFolder =newUri="
                        + destUri
                );
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=copyFileToFolder failed="
                        , e);
            }
            // Any exception, for example a source the provider cannot copy, switches to a stream
            // copy into a new child of destDir, keeping the source.
            return copyToFolderFromCopyStream(sourceDestDoc, destDir, false);
        }
        // A null result without an exception counts as failure and does not trigger the fallback.
        return destUri != null;
    }

    /**
     * Creates a child in destDir with the source's display name and MIME type, then copies the
     * bytes into it. The source is deleted only when deleteSource is set and the copy succeeded.
     */
    private static boolean copyToFolderFromCopyStream(String tempFileDocument, String destDir, boolean deleteSource) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            Uri sourceUri = UriUtils.createUri(tempFileDocument);
            // StorageFile supplies the name and type so the new document in destDir is named like
            // the source.
            StorageFile sourceStorageFile = StorageFile.create(tempFileDocument);
            String displayName = sourceStorageFile.getName();
            String mimeType = sourceStorageFile.getType();
            // DocumentFile.createFile returns null when the provider refuses; canWrite or getUri
            // then throws, and the catch returns false.
            DocumentFile targetDocumentFile = DocumentFileUtil2.fromTreeUri(destDir).createFile(mimeType, displayName);
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=moveFile -target-canWrite"
                        + targetDocumentFile.canWrite()
                );
            }
            inputStream = StorageHelper.getInstance().getContentResolver().openInputStream(sourceUri);
            outputStream = StorageHelper.getInstance().getContentResolver().openOutputStream(targetDocumentFile.getUri());
            isSuccess = IoUtils.copyStream(inputStream, outputStream);
            if (isSuccess && deleteSource) {
                // The StorageFile built for naming is reused here, so the deleted file is the same
                // one whose bytes were read.
                sourceStorageFile.delete();
            }
            return isSuccess;
        } catch (Throwable throwable) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=copyFileToFolder failed2=", throwable);
            }
        }
        return false;
    }


    /**
     * Create the missing dirs on the path of a doc Uri.
     *
     * @param docUri The doc which load from {@link android.provider.DocumentsProvider}.
     * @param isFile Whether the last path segment is created as a dir too.
     * @return {@link DocumentFile} the deepest dir.
     */
    public static DocumentFile createDirIfNeed(String docUri, boolean isFile) {
        // The tree id is removed from the document id, leaving the relative path. With tree id
        // primary:Docs and document id primary:Docs/a/b/c.txt, that path is /a/b/c.txt.
        Uri fileUri = Uri.parse(docUri);
        String fileDocumentId = DocumentsContract.getDocumentId(fileUri);
        Uri treeUri = DocumentsContract.buildTreeDocumentUri(
                fileUri.getAuthority(),
                DocumentsContract.getTreeDocumentId(fileUri));
        String fileDirId = DocumentsContract.getTreeDocumentId(fileUri);
        String relativePath = StringUtils.replaceFirst(fileDocumentId, fileDirId, "");
        // The example splits into an empty string, a, b and c.txt. The leading empty piece is what
        // later puts the slash between the tree id and a.
        String[] relativeDirPathSegments = relativePath.split("/");
        // String.split drops trailing empty strings, so the array is empty only when relativePath
        // is made of slashes alone; null is then returned.
        if (relativeDirPathSegments.length > 0) {
            DocumentFile parentDocument = DocumentFileUtil2.fromTreeUri(treeUri.toString());
            // The last segment is treated as the file name and is skipped, unless isFile asks for
            // it to become a folder too.
            int endIndex = relativeDirPathSegments.length - 1;
            if (isFile) {
                endIndex++;
            }
            // Each pass rebuilds the document id down to depth index. In the example, index 0
            // gives primary:Docs, 1 gives primary:Docs/a and 2 gives primary:Docs/a/b; with
            // isFile, index 3 adds primary:Docs/a/b/c.txt.
            for (int index = 0; index < endIndex; index++) {
                // No separator is added after fileDirId, because the first segment is either empty
                // or follows a tree id that already ends where the path begins.
                StringBuilder dirUriStringBuilder = new StringBuilder(fileDirId);
                for (int innerIndex = 0; innerIndex <= index; innerIndex++) {
                    dirUriStringBuilder.append(relativeDirPathSegments[innerIndex]);
                    if (innerIndex < index) {
                        dirUriStringBuilder.append("/");
                    }
                }
                Uri dirUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, dirUriStringBuilder.toString());
                DocumentFile dirFile = DocumentFileUtil2.fromTreeUri(dirUri);
                boolean isDirExist = dirFile.exists();
                // An existing folder is reused as the parent for the next depth, so folders that
                // are already there are never created again.
                if (isDirExist) {
                    parentDocument = dirFile;
                    continue;
                }
                // The missing folder is created under the deepest folder found or made so far,
                // named by this depth's segment.
                parentDocument = parentDocument.createDirectory(relativeDirPathSegments[index]);
                if (LogUtils.debugEnabled) {
                    LogUtils.logError("QDocumentFileUtil", "=createDirIfNeed ="
                                    + (parentDocument != null ? parentDocument.getUri() : "null")
                    );
                }
            }
            return parentDocument;
        }
        return null;
    }



    public static DocumentFile createFile(String docUri) {
        Uri fileUri = Uri.parse(docUri);
        // The file name is the part of the document id after its last slash. For
        // primary:Docs/a/c.txt it is c.txt; with no slash, the relative path is used as it stands.
        String fileDocumentId = DocumentsContract.getDocumentId(fileUri);
        String fileDirId = DocumentsContract.getTreeDocumentId(fileUri);
        String relativePath = StringUtils.replaceFirst(fileDocumentId, fileDirId, "");
        String documentFileName = relativePath;
        int index = fileDocumentId.lastIndexOf("/");
        if (index >= 0) {
            documentFileName = fileDocumentId.substring(index + 1);
        }
        if (LogUtils.debugEnabled) {
            Log.d("QDocumentFileUtil", "createFile documentFileName:" + documentFileName);
        }
        // Passing false builds only the parent folders, so the file itself is created just below.
        DocumentFile documentFile = DocumentFileUtil2.createDirIfNeed(docUri, false);
        // The MIME type is guessed from the file name alone; the File object only carries the
        // name. DocumentFile.createFile returns null if the provider refuses.
        return documentFile.createFile(MimeTypeUtils.getMimeTypeOfFile(new File(documentFileName)), documentFileName);
    }

    /**
     * 创建新文件夹
     *
     * @param dirDocumentUri 已经加载的文件夹目录Uri
     * @param newFolderName  新建文件夹名称
     */
    public static boolean createNewFolder(String dirDocumentUri, String newFolderName) {
        // dirDocumentUri must resolve through fromTreeUri; otherwise the method returns false
        // below.
        DocumentFile dirDocumentFile = DocumentFileUtil2.fromTreeUri(dirDocumentUri);
        if (LogUtils.debugEnabled) {
            LogUtils.logError("QDocumentFileUtil", "=createNewFolder dirDocumentUri="
                            + dirDocumentUri
                            + ",newDirName:" + newFolderName
            );
        }
        if (dirDocumentFile != null) {
            // findFile matches any child with this name. A file or folder already named
            // newFolderName therefore counts as success, and nothing is created.
            DocumentFile newFolderFile = dirDocumentFile.findFile(newFolderName);
            if (newFolderFile == null) {
                newFolderFile = dirDocumentFile.createDirectory(newFolderName);
                if (LogUtils.debugEnabled) {
                    LogUtils.logError("QDocumentFileUtil", "=createNewFolder newFolder="
                                    + (newFolderFile != null ? newFolderFile.getUri() : "null")
                    );
                }
                return newFolderFile != null;
            } else {
                if (LogUtils.debugEnabled) {
                    LogUtils.logError("QDocumentFileUtil", "=createNewFolder but folder:"
                            + newFolderName + " exist");
                }
                return true;
            }
        }
        return false;
    }

    public static boolean delete(String docUri) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("QDocumentFileUtil", "delete uri:"
                    + docUri
            );
        }
        // docUri must be a tree-based URI that fromTreeUri accepts; a null result makes the delete
        // call throw instead of returning false. The same holds for isCanWrite, isDirectory,
        // isExist and listFiles.
        DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(docUri);
        boolean result = documentFile.delete();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("QDocumentFileUtil", "delete result:"
                    + result
            );
        }
        return result;
    }

    /**
     * Get the document file from a tree uri.
     *
     * @param treeUri The uri reference to tree .
     * @return {@link DocumentFile} the specific document .
     */
    public static DocumentFile fromTreeUri(String treeUri) {
        if (treeUri == null) {
            return null;
        }
        // A null string gives null; other strings are parsed and go through the Uri overload,
        // including its MediaStore mapping.
        return fromTreeUri(Uri.parse(treeUri));
    }

    public static DocumentFile getParentFile(String currentDocUri) {
        // Resolves the URI computed by getParentFileUri, so the result is a DocumentFile in the
        // same tree.
        return fromTreeUri(getParentFileUri(currentDocUri));
    }

    public static String getParentFileUri(String currentDocUri) {

        Uri currentDocumentUri = Uri.parse(currentDocUri);
        // The parent is found by editing the document id, not by asking the provider. For
        // primary:Docs/a/c.txt the parent id is primary:Docs/a.
        String currentDocumentId = DocumentsContract.getDocumentId(currentDocumentUri);
        String rootDocumentId = DocumentsContract.getTreeDocumentId(currentDocumentUri);
        int endIndex = currentDocumentId.lastIndexOf("/");
        // An id with no slash, such as primary:c.txt in a tree rooted at primary:, has the tree
        // root as its parent. The tree root therefore gets itself as its parent.
        if (endIndex < 0) {
            // Building under the same tree keeps the parent inside the tree that the URI's
            // permission covers.
            Uri parentFileUri = DocumentsContract.buildDocumentUriUsingTree(currentDocumentUri, rootDocumentId);
            return parentFileUri.toString();
        }
        String parentDocumentId = currentDocumentId.substring(0, endIndex);
        Uri parentFileUri = DocumentsContract.buildDocumentUriUsingTree(currentDocumentUri, parentDocumentId);
        return parentFileUri.toString();
    }

    public static boolean isCanWrite(String docUri) {
        DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(docUri);
        return documentFile.canWrite();
    }


    public static boolean isDirectory(String docUri) {
        DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(docUri);
        return documentFile.isDirectory();
    }

    public static boolean isDocumentUri(String fileUri) {
        Context context = StorageHelper.getInstance();
        // The context comes from the StorageHelper singleton, which is also the source of every
        // content resolver in this class.
        return DocumentsContract.isDocumentUri(context, Uri.parse(fileUri));
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        // Only the authority is compared; the path and document id play no part.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExist(String docUri) {
        DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(docUri);
        return documentFile.exists();
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {

        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isRootDocumentUri(String fileUri) {
        Uri originUri = Uri.parse(fileUri);
        Context context = StorageHelper.getInstance();
        // getTreeDocumentId throws for a document URI without a tree part, so this branch expects
        // a tree-based document URI. Such a URI is the root when its document id equals the tree
        // id.
        if (DocumentsContract.isDocumentUri(context, originUri)) {
            String documentId = DocumentsContract.getDocumentId(originUri);
            String rootDocumentId = DocumentsContract.getTreeDocumentId(originUri);
            return TextUtils.equals(documentId, rootDocumentId);
        } else {
            // A tree URI with no document part names the tree itself, so it counts as the root.
            return DocumentsContract.isTreeUri(originUri);
        }
    }

    public static boolean isTreeUri(String uriString) {
        return DocumentsContract.isTreeUri(Uri.parse(uriString));
    }

    public static DocumentFile[] listFiles(String docUri) {
        DocumentFile documentFile = DocumentFileUtil2.fromTreeUri(docUri);
        // The listing comes from the DocumentFile that fromTreeUri returns. For an existing file
        // that is a single-document view, not a folder.
        return documentFile.listFiles();
    }

    public static boolean moveFile(String sourceDestDoc, String destDir) {
        if (sourceDestDoc == null) {
            return false;
        }
        if (destDir == null) {
            return false;
        }

        // destDir is used as a target document URI: the private moveFile moves the source into the
        // parent folder of destDir.
        if (DocumentFileUtil2.isDocumentUri(sourceDestDoc)) {
            DocumentFile sourceDestDocumentFile = DocumentFileUtil2.fromTreeUri(sourceDestDoc);
            DocumentFile destDocumentFile = DocumentFileUtil2.fromTreeUri(destDir);
            // When either side cannot be resolved, the bytes are copied to destDir itself and the
            // source is deleted after success.
            if (sourceDestDocumentFile == null || destDocumentFile == null) {
                return DocumentFileUtil2.copyFileByCopyStream(sourceDestDoc, destDir, true);
            }
            return moveFile(sourceDestDocumentFile, destDocumentFile);
        } else {
            return DocumentFileUtil2.copyFileByCopyStream(sourceDestDoc, destDir, true);
        }
    }

    /*
     * 源: content://..source.pdf
     * 目标: content:/..target-folder/
     */
    public static boolean moveFileToFolder(String sourceDestDoc, String destDir) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("QDocumentFileUtil", "=moveFileToFolder =sourceDocumentUri="
                            + sourceDestDoc
                            + ",targetFolderDocumentUri:"
                            + destDir
            );
        }
        // Either URI being null or empty returns false before any provider call.
        if (TextUtils.isEmpty(sourceDestDoc) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        Uri destUri = null;
        try {
            Uri sourceUri = UriUtils.createUri(sourceDestDoc);
            UriUtils.isTreeUri(sourceUri);
            // moveDocument needs the source's current parent, which is derived from the source's
            // document id. destDir is passed directly as the new parent folder.
            destUri = DocumentsContract.moveDocument(StorageHelper.getInstance().getContentResolver(), sourceUri, DocumentFileUtil2.getParentFile(sourceUri.toString()).getUri(), Uri.parse(destDir));
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=moveFileToFolder =newUri="
                        + destUri);
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=moveFileToFolder failed=", e);
            }
            // Any exception falls back to creating a child in destDir, copying the bytes and
            // deleting the source after success.
            return copyToFolderFromCopyStream(sourceDestDoc, destDir, true);
        }
        // A null result without an exception counts as failure and skips the fallback.
        return destUri != null;
    }

    /**
     * Rename the specific file with new name.
     *
     * @param dirDocumentUri The specific root dir.
     * @param oldFileName    The specific doc old name .
     * @param newFileName    The new name of specific doc.
     */
    public static boolean renameFile(String dirDocumentUri, String oldFileName, String newFileName) {
        DocumentFile dirDocumentFile = DocumentFileUtil2.fromTreeUri(dirDocumentUri);
        if (LogUtils.debugEnabled) {
            LogUtils.logError("QDocumentFileUtil", "=renameFile dirDocumentUri="
                            + dirDocumentUri
                            + ",oldName:"+ oldFileName
                            + ",newName:"+newFileName
            );
        }
        Uri newUri = null;
        try {
            // A missing old name makes findFile return null, and so does an unresolvable folder in
            // the line above; the exception that follows is caught and gives false.
            DocumentFile oldUriFile = dirDocumentFile.findFile(oldFileName);
            // renameDocument returns the renamed document's URI, which can differ from the old one
            // because the document id includes the name.
            newUri = DocumentsContract.renameDocument(StorageHelper.getInstance().getContentResolver(), oldUriFile.getUri(), newFileName);
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=renameFile newUri="
                        + newUri);
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=renameFile failed=", e);
            }
            return false;
        }
        return newUri != null;
    }

    public static String renameTempFileUri(String tempUri, String tempFileSuffix) {
        DocumentFile tempFile = DocumentFileUtil2.fromTreeUri(tempUri);
        // The whole document id is used as the name, so candidates keep the folder part of the id.
        String tempFileName = DocumentsContract.getDocumentId(tempFile.getUri());
        String nameSuffix = CommonFileUtil.getExtension(tempFileName);
        // The extension, as CommonFileUtil.getExtension returns it, is cut off so the counter goes
        // before it. If that is .pdf, primary:Docs/a.pdf yields primary:Docs/a-1.pdf, then
        // primary:Docs/a-2.pdf, and so on.
        String pureName = tempFileName.substring(0, tempFileName.length() - nameSuffix.length());
        int index = 1;
        Uri parentFileUri = tempFile.getUri();
        String uriString = parentFileUri.toString();
        // A candidate is skipped while either it or the same URI string with tempFileSuffix
        // appended exists. The returned name is therefore free in both forms. Nothing is created
        // here.
        while ((DocumentFileUtil2.fromTreeUri(uriString).exists() || DocumentFileUtil2.fromTreeUri(uriString+ tempFileSuffix).exists())) {
            String postName = pureName + "-" + index + nameSuffix;
            // Only the tree part of parentFileUri is used, so each candidate is a full document id
            // in the same tree as the temp file.
            Uri newUri = DocumentsContract.buildDocumentUriUsingTree(parentFileUri, postName);
            uriString = newUri.toString();
            index++;
        }
        // The suffix is appended to the URI string itself, so it extends the last part of the
        // encoded document id.
        return uriString+ tempFileSuffix;
    }

    /**
     * Returns the first free URI in the same scheme as renameTempFileUri but without a suffix. A
     * URI that does not exist yet comes back unchanged.
     */
    public static String renameUri(String tempUri) {
        DocumentFile tempFile = DocumentFileUtil2.fromTreeUri(tempUri);
        String tempFileName = DocumentsContract.getDocumentId(tempFile.getUri());
        String nameSuffix = CommonFileUtil.getExtension(tempFileName);
        String pureName = tempFileName.substring(0, tempFileName.length() - nameSuffix.length());
        int index = 1;
        // The counter has no upper bound; the loop ends only when a candidate does not exist.
        while (tempFile.exists()) {
            String postName = pureName + "-" + index + nameSuffix;
            Uri parentFileUri = tempFile.getUri();
            Uri newUri = DocumentsContract.buildDocumentUriUsingTree(parentFileUri, postName);
            tempFile = DocumentFileUtil2.fromTreeUri(newUri.toString());
            index++;
        }
        return tempFile.getUri().toString();
    }

    public static boolean renameFile(File source, File newCleanFile) {
        return false;
    }

    /**
     * Save the specific bitmap to disk .
     *
     * @param docUri The specific doc Uri load from Tree Uri reference something that like
     *               storage/emulated/0.
     * @param bitmap The bitmap you wanted to save
     * @return Whether is success.
     */
    public static boolean saveBitmapToDisk(String docUri, Bitmap bitmap) {
        if (LogUtils.debugEnabled) {
            LogUtils.logError("QDocumentFileUtil", "=saveBitmapToDisk documentUri="
                            + docUri
            );
        }
        if (TextUtils.isEmpty(docUri)) {
            return false;
        }
        DocumentFile originDoc = DocumentFileUtil2.fromTreeUri(docUri);
        OutputStream outputStream = null;
        boolean isSuccess = false;
        boolean createdHere = false;
        try {
            // A missing document is created with its parent folders first. The stream then opens
            // the requested URI, not the one createFile returns.
            if (!originDoc.exists()) {
                createdHere = true;
                DocumentFileUtil2.createFile(originDoc.getUri().toString());
            }
            outputStream = StorageHelper.getInstance().getContentResolver().openOutputStream(originDoc.getUri());
            // PNG is lossless, so Android ignores the quality value of 100 for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (outputStream != null) {
                outputStream.flush();
            }
            isSuccess = true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=saveBitmapToDisk failed=", e);
            }
        } finally {
            // Closing happens in finally, so the stream is released on success and on every caught
            // exception.
            IoUtils.closeQuietly(outputStream);
        }
        if (!isSuccess) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=saveBitmapToDisk failed="
                );
            }
            // A failure deletes the document at docUri only when this call created it.
            if (createdHere) {
                DocumentFileUtil2.delete(docUri);
            }
            return false;
        }
        return true;
    }

    /**
     * Save the specific bytes to disk .
     *
     * @param docUri The specific doc Uri load from Tree Uri reference something that like
     *               storage/emulated/0.
     * @param bytes  The bytes you wanted to save
     * @return Whether is success.
     */
    public static boolean saveBytesToDisk(String docUri, byte[] bytes) {
        if (LogUtils.debugEnabled) {
            LogUtils.logError("QDocumentFileUtil", "=saveBytesToDisk documentUri="
                            + docUri
            );
        }
        // A null array is rejected up front; an empty array passes and writes no bytes.
        if (TextUtils.isEmpty(docUri) || bytes == null) {
            return false;
        }
        DocumentFile originDoc = DocumentFileUtil2.fromTreeUri(docUri);
        OutputStream outputStream = null;
        boolean isSuccess = false;
        boolean createdHere = false;
        try {
            // A missing document is created with its parent folders first, so that
            // openOutputStream has something to open.
            if (!originDoc.exists()) {
                createdHere = true;
                DocumentFileUtil2.createFile(docUri);
            }
            outputStream = StorageHelper.getInstance().getContentResolver().openOutputStream(originDoc.getUri());
            // openOutputStream may return null; the write is then skipped, but the call still
            // counts as a success.
            if (outputStream != null) {
                outputStream.write(bytes);
                outputStream.flush();
            }
            isSuccess = true;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=saveBytesToDisk failed=", e);
            }
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        if (!isSuccess) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=saveBytesToDisk failed="
                );
            }
            // As with bitmaps, a failed write removes the document at docUri only when this call
            // created it.
            if (createdHere) {
                DocumentFileUtil2.delete(docUri);
            }
            return false;
        }
        return true;
    }

    public static DocumentFile fromTreeUri(Uri treeUri) {
        if (treeUri == null) {
            return null;
        }
        // MediaStore URIs are mapped to their document URI. Any failure is swallowed, leaving the
        // original URI, which then usually fails the tree check and gives null.
        if (UriUtils.isMediaUri(treeUri)) {
            try {
                treeUri = MediaStore.getDocumentUri(StorageHelper.getInstance(), treeUri);
            } catch (Throwable throwable) {
            }
        }
        // Only tree-based URIs give a DocumentFile; plain document, file and unmapped media URIs
        // give null.
        if (treeUri != null && DocumentsContract.isTreeUri(treeUri)) {
            DocumentFile singleDocumentFile = DocumentFile.fromSingleUri(StorageHelper.getInstance(), treeUri);
            // An existing file gets a single-document view of its own URI. Folders and missing
            // documents, for which isFile is false, get a tree view that can list children and
            // create new ones.
            if (singleDocumentFile != null && singleDocumentFile.isFile()) {
                return singleDocumentFile;
            }
            return DocumentFile.fromTreeUri(StorageHelper.getInstance(), treeUri);
        } else {
            return null;
        }
    }

    public static boolean isTreeUri(Uri uri) {
        return DocumentsContract.isTreeUri(uri);
    }

    private static boolean copyFile(DocumentFile sourceDocumentFile, DocumentFile targetDocumentFile) {
        Uri newUri = null;
        try {
            // The copy goes into the parent folder of the target; the provider decides the new
            // document's URI.
            newUri = DocumentsContract.copyDocument(StorageHelper.getInstance().getContentResolver(), sourceDocumentFile.getUri(), DocumentFileUtil2.getParentFile(targetDocumentFile.getUri().toString()).getUri());
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=copyFile =newUri="
                        + newUri);
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=copyFile failed=", e);
            }
            // The fallback copies bytes into the target URI itself. The nested try catches a null
            // DocumentFile, which would otherwise throw from getUri again.
            try {
                return copyFileByCopyStream(sourceDocumentFile.getUri().toString(), targetDocumentFile.getUri().toString(), false);
            } catch (Throwable throwable) {
                return false;
            }
        }
        return newUri != null;
    }




    private static boolean moveFile(DocumentFile sourceDocumentFile, DocumentFile targetDocumentFile) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("QDocumentFileUtil", "=moveFile =uri="
                            + sourceDocumentFile.getUri()
                            + "--canWrite=" + sourceDocumentFile.canWrite()
                            + "--target-uri=" + targetDocumentFile.getUri()
                            + "-target-canWrite" + targetDocumentFile.canWrite()
            );
        }
        Uri uri = sourceDocumentFile.getUri();
        Uri newUri = null;
        try {
            // Both parents are derived from document ids: the source leaves its own folder and
            // lands in the target's parent folder.
            newUri = DocumentsContract.moveDocument(StorageHelper.getInstance().getContentResolver(), uri, DocumentFileUtil2.getParentFile(uri.toString()).getUri(), DocumentFileUtil2.getParentFile(targetDocumentFile.getUri().toString()).getUri());
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("QDocumentFileUtil", "=moveFile =newUri="
                        + newUri
                );
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d("QDocumentFileUtil", "=moveFile failure", e);
            }
            // On failure the bytes go to the target URI and the source is deleted only after the
            // copy succeeds.
            return copyFileByCopyStream(uri.toString(), targetDocumentFile.getUri().toString(), true);
        }
        return newUri != null;
    }


    /**
     * Renames the source document to the file name of the target document uri.
     */
    public static boolean renameFile(String sourceDestDoc, String targetName) {
        if (LogUtils.debugEnabled) {
            LogUtils.logError("QDocumentFileUtil", "=renameFile sourceDocumentUri="
                            + sourceDestDoc
                            + ",targetDocumentUri:"
                            + targetName
            );
        }
        Uri newUri = null;
        try {
            // Only the file name is taken from the target's document id; its folder is ignored, so
            // the document stays where it is. For a target id ending in /b.txt the new name would
            // presumably be b.txt.
            String targetFileName = CommonFileUtil.getFileNameByAbsolutePath(DocumentsContract.getDocumentId(Uri.parse(targetName)));
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=renameFile targetName=" + targetFileName);
            }
            // The source must be a document URI that the provider can rename, or an exception
            // leads to false.
            newUri = DocumentsContract.renameDocument(StorageHelper.getInstance().getContentResolver(), Uri.parse(sourceDestDoc), targetFileName);

            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=renameFile newUri="
                        + newUri
                );
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logError("QDocumentFileUtil", "=renameFile failed=", e);
            }
            return false;
        }
        return newUri != null;
    }
}
