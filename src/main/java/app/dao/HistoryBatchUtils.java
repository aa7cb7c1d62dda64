/*
 * Splits a list of strings into slices of at most 500 and runs one DownloadHistoryDao call per
 * slice. The two delete methods issue one delete per slice. The select method joins every slice's
 * rows into one list, in slice order.
 */
package app.dao;

import com.ralriren.dao.entity.DownloadHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch methods of DownloadHistoryDao for its generated implementation: each IN(...) list
 * takes at most 500 values, which keeps every statement below SQLite's bound-parameter limit.
 */
public final class HistoryBatchUtils {

    private static final int BATCH_SIZE = 500;

    /**
     * For example, 1203 values give slices of 500, 500 and 203, and an empty list gives no slice,
     * so the DAO is never called. The slices are subList views of the passed list, so that list
     * must not change size while they are used. A null list throws a NullPointerException at
     * size().
     */
    private static List<List<String>> chunks(List<String> list) {
        List<List<String>> chunks = new ArrayList<>();
        for (int i = 0; i < list.size(); i += BATCH_SIZE) {
            chunks.add(list.subList(i, Math.min(i + BATCH_SIZE, list.size())));
        }
        return chunks;
    }

    public static void deleteByPathsBatched(DownloadHistoryDao dao, List<String> paths) {
        for (List<String> chunk : chunks(paths)) {
            dao.deleteByPaths(chunk);
        }
    }

    public static void deleteByUrisBatched(DownloadHistoryDao dao, List<String> uris) {
        for (List<String> chunk : chunks(uris)) {
            dao.deleteByUris(chunk);
        }
    }

    /**
     * Rows come back grouped by slice, so their order follows the order of the paths one slice at
     * a time.
     */
    public static List<DownloadHistoryEntity> selectByPathsBatched(DownloadHistoryDao dao, List<String> paths) {
        List<DownloadHistoryEntity> result = new ArrayList<>();
        for (List<String> chunk : chunks(paths)) {
            result.addAll(dao.selectDownloadedByFilePath(chunk));
        }
        return result;
    }
}
