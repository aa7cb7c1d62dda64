/*
 * Reads one page of audio and video rows with ids above fromId from the MediaStore files table,
 * sorted by id. Each row is converted with toEntity, and the list goes to the ScanResultCallback
 * together with the last row's id. The page is defined by offset and pageSize. The query first
 * tries a Bundle-based limit and offset, then a limit clause inside the sort order, and finally an
 * unpaged query. The callback runs once per run, with a null list when reading fails.
 */
package app.localfile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Files;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.CollectionUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.manager.AudioManager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SystemFilesPageTask extends BaseLocalFileLoader {
    public final int pageSize;
    public final int offset;
    /**
     * Column 0 of the last row read. It stays 0 if the page is empty and is set to fromId on
     * failure.
     */
    public long lastId;
    public final ScanResultCallback callback;
    public final long fromId;
    public final Map<Long, String> pathMap;
    public final Map<Long, Long> dateMap;
    public final Map<Long, String> titleMap;
    public HashSet<String> excludedPaths;


    public SystemFilesPageTask(long fromId, int pageIndex, int pageSize, @NonNull ScanResultCallback callback, Map<Long, String> pathMap, Map<Long, Long> dateMap, HashSet<String> excludedPaths, Map<Long, String> titleMap) {
        this.fromId = fromId;
        // For example, page 2 with size 500 starts at row 1000 of the filtered, id-sorted result.
        this.offset = pageIndex * pageSize;
        this.pageSize = pageSize;
        this.callback = callback;
        this.pathMap = pathMap;
        this.dateMap = dateMap;
        this.titleMap = titleMap;
        this.excludedPaths = excludedPaths;
    }

    private List<MusixEntity> fromSystemFilesDb() {
        List<MusixEntity> resultList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = getCursorSortByIdAsc();
            if (LogUtils.debugEnabled) {
                LogUtils.logError("mx_local_file", "cursor:" + cursor);
            }
            if (null == cursor) {
                return resultList;
            }
            int total = cursor.getCount();
            if (LogUtils.debugEnabled) {
                LogUtils.logError("mx_local_file", "cursor count:" + total);
            }
            boolean isBelowQ = !StorageHelper.isOverAndroidQ();
            while (cursor.moveToNext()) {
                // Rows for which toEntity returns null are dropped from the list.
                CollectionUtils.addToListIfNotNull(resultList, toEntity(cursor, isBelowQ, pathMap, dateMap, excludedPaths, titleMap));
                // With the ascending id sort, the last row holds this page's highest id, which
                // FileScanWorker folds into its max.
                if (cursor.isLast()) {
                    lastId = cursor.getLong(0);
                }
            }

            if (LogUtils.debugEnabled) {
                LogUtils.logError("mx_local_file", "resultList count:" + resultList.size());
            }

            return resultList;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    private @Nullable
    Cursor getCursorSortByIdAsc() {
        try {
            // Below Android O the throw jumps straight to the catch, so the Bundle query, which
            // needs O, is never attempted.
            if (!StorageHelper.isOverAndroidO()) {
                throw new RuntimeException();
            }

            return StorageHelper.getInstance().getContentResolver().query(queryUri(), queryProjection(), getQueryArgsForOverAndroidO(),
                    null);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("mx_local_file", "query exception", e);
            }
        }

        // Fallback that places LIMIT and OFFSET after the sort column inside the sort-order
        // string.
        try {
            return StorageHelper.getInstance().getContentResolver().query(queryUri(), queryProjection(),
                    querySelection(), null,
                    // sorted by id asc
                    "_id asc limit " + pageSize + " offset " + offset);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("mx_local_file", "query exception1", e);
            }
        }

        // Last resort without paging: this page then reads every matching row above fromId, not
        // just its own slice.
        try {
            return StorageHelper.getInstance().getContentResolver().query(queryUri(), queryProjection(),
                    querySelection(), null,
                    // sorted by id asc
                    "_id asc");
        } catch (Throwable e) {
            // Returning null makes fromSystemFilesDb report an empty list rather than throw.
            return null;
        }
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Bundle getQueryArgsForOverAndroidO() {
        // The same selection, page bounds and ascending _id sort as the string-based fallbacks,
        // expressed as query arguments.
        Bundle selectionArgs = new Bundle();
        selectionArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
        selectionArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        selectionArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, querySelection());
        selectionArgs.putString(ContentResolver.QUERY_ARG_SORT_COLUMNS, Files.FileColumns._ID);
        selectionArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_ASCENDING);
        return selectionArgs;
    }


    /**
     * Identical to FileScanWorker's selection, so page offsets index the same rows that were
     * counted.
     */
    private String querySelection() {
        StringBuilder sb = new StringBuilder();
        sb.append("_id > ").append(fromId).append(" and (");
        sb.append("media_type in (").append(Files.FileColumns.MEDIA_TYPE_AUDIO).append(",").append(Files.FileColumns.MEDIA_TYPE_VIDEO).append(")");
        sb.append(" or mime_type like 'video/%'");
        for (String extension : AudioManager2.mediaExtensions) {
            sb.append(" or _data like '%").append(extension).append("'");
        }

        return sb.append(")").toString();
    }


    @Override
    public void run() {
        List<MusixEntity> entities = null;
        try {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("mx_local_file", "from:" + fromId + ", page size:" + pageSize + ",page offset=" + offset);
            }

            entities = fromSystemFilesDb();

            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("mx_local_file", "result count:" + entities.size());
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("mx_local_file", "get data failed", e);
            }

            // On failure lastId falls back to fromId and entities stays null.
            lastId = fromId;
        } finally {
            // Called in finally, so FileScanWorker gets a result for this page whether reading
            // succeeded or failed.
            callback.onFinished(entities, lastId);
        }
    }


}
