/*
 * Turns subtitle file uris into SubtitleFileData records, either one at a time on the app executor
 * or as a whole list on the caller's thread. Each uri is checked for existence, with File for the
 * file scheme and DocumentFile for the content scheme. It is then resolved to a local path where
 * possible and tested for a supported subtitle type. Last, it gets a title without extension and a
 * mime type. Missing or unsupported files yield a record flagged false, which the list variant
 * drops.
 */
package com.xx.videoplayer.util;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.StorageHelper;
import app.file.DocumentFileUtil;
import app.player2.AppExecutors;
import app.player2.PlayerManager;
import subtitle.SubtitleFileData;

public class SubtitleFileUtil {

    /**
     * 文件地址转为文件信息
     *
     * @param mediaUri 文件地址
     * @return 文件信息
     */
    private static SubtitleFileData fileUriToFileInfo(@NonNull Uri mediaUri, int index) {
        // A missing file and an unsupported path both return a record flagged false, with an empty
        // mime type and title.
        boolean existed = uriFileExisted(mediaUri);
        if (!existed) {
            return new SubtitleFileData(mediaUri, "", "", false, index);
        }

        // When no local path can be resolved, the raw uri text is used, so isSupported and
        // getMimeType then look at the uri string.
        String realLocalPath = DocumentFileUtil.getPath(StorageHelper.getInstance(), mediaUri);
        if (realLocalPath == null) {
            realLocalPath = mediaUri.toString();
        }
        // 不是字幕文件，直接返回数据
        if (!SubtitleFileData.isSupported(realLocalPath)) {
            return new SubtitleFileData(mediaUri, "", "", false, index);
        }
        // An absolute path is rebuilt as a file uri so getNameFromUri takes its file branch;
        // anything else, such as a content uri, is parsed back as a uri.
        String title = getNameFromUri(realLocalPath.startsWith("/")
                ? Uri.fromFile(new File(realLocalPath)) : Uri.parse(realLocalPath));
        String mimeType = SubtitleFileData.getMimeType(realLocalPath);
        return new SubtitleFileData(mediaUri, mimeType, title, true, index);
    }

    /**
     * 获取文件名（不包含后缀）
     */
    private static String getNameFromUri(@NonNull Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            File file = new File(Objects.requireNonNull(uri.getPath()));
            // Only the last extension is stripped: "movie.en.srt" becomes "movie.en".
            return file.getName().substring(0, file.getName().lastIndexOf("."));
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Starts as the full uri text, which is returned unchanged when the uri is not a
            // document uri or the lookup throws.
            String localPath = uri.toString();
            try {
                boolean isDocumentUri = DocumentFile.isDocumentUri(PlayerManager.getInstance().getContext(), uri);
                if (isDocumentUri) {
                    DocumentFile documentFile = DocumentFile.fromSingleUri(PlayerManager.getInstance().getContext(), uri);
                    if (documentFile != null) {
                        String fileName = documentFile.getName();
                        if (fileName != null) {
                            int index = fileName.lastIndexOf(".");
                            // The display name loses its last extension the same way as the file
                            // branch.
                            localPath = fileName.substring(0, index);
                        } else {
                            // A document with no name gives an empty title.
                            localPath = "";
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
            return localPath;
        }
        // Any other scheme returns the full uri text as the title.
        return uri.toString();
    }

    /**
     * 解析外部字幕文件
     *
     * @param uri 字幕文件的uri
     * @return 字幕文件信息
     */
    public static ListenableFuture<SubtitleFileData> parseSubtitleFile(Uri uri, int index) {
        if (uri == null) {
            // A null uri completes at once with null instead of scheduling work.
            return Futures.immediateFuture(null);
        }

        // The existence check and the DocumentFile lookups run on the shared executor, off the
        // caller's thread.
        return Futures.submit(() -> fileUriToFileInfo(uri, index), AppExecutors.getInstance().getExecutor());
    }

    @NonNull
    public static List<SubtitleFileData> parseSubtitleFileListSync(List<String> uriStringList, int deletedUriCount) {
        if (uriStringList == null) {
            return Collections.emptyList();
        }

        List<SubtitleFileData> subtitleFileDataList = new ArrayList<>();
        for (String uriString : uriStringList) {
            // Every entry gets deletedUriCount as its index, not its position in the list.
            SubtitleFileData subtitleFileData = fileUriToFileInfo(Uri.parse(uriString), deletedUriCount);
            // Only supported entries are kept, so the result can be shorter than the input or
            // empty.
            if (subtitleFileData.support()) {
                subtitleFileDataList.add(subtitleFileData);
            }
        }
        return subtitleFileDataList;
    }

    public static boolean uriFileExisted(@NonNull Uri uri) {
        boolean existed = false;
        // The file scheme is compared ignoring case, while the content scheme must match exactly.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            File file = new File(Objects.requireNonNull(uri.getPath()));
            existed = file.exists();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                boolean isDocumentUri = DocumentFile.isDocumentUri(PlayerManager.getInstance().getContext(), uri);
                if (isDocumentUri) {
                    DocumentFile documentFile = DocumentFile.fromSingleUri(PlayerManager.getInstance().getContext(), uri);
                    if (documentFile != null) {
                        existed = documentFile.exists();
                    }
                }
            } catch (Throwable throwable) {

            }
        }
        // Any other scheme, a content uri that is not a document uri, or a failed lookup counts as
        // missing.
        return existed;
    }
}
