/*
 * Deletes recent-play rows by file path or by URI in slices of at most 500 entries, to bound each
 * IN list.
 */
package app.dao;

import java.util.List;

public final class RecentPlayListBatchDeleter {


    public static void batchDeleteByPath(RecentPlayListDao recentPlayListDao, List mediaPaths) {
        int totalNumber = 500;
        if (mediaPaths.size() <= totalNumber) {//不超过500
            recentPlayListDao.deleteByPath(mediaPaths);
        } else {
            for (int i = 0; i < mediaPaths.size(); ) {
                // On the first pass `totalNumber` is 500, and each pass then moves `i` to the old
                // end and advances the end by 500, capped at the list size.
                recentPlayListDao.deleteByPath(mediaPaths.subList(i, totalNumber));
                i = totalNumber;
                totalNumber = Math.min(totalNumber + 500, mediaPaths.size());
            }
        }
    }


    /**
     * Same chunking as `batchDeleteByUri`'s path twin, but it calls `deleteByUri`; for 700 URIs it
     * deletes [0,500) then [500,700).
     */
    public static void batchDeleteByUri(RecentPlayListDao recentPlayListDao, List uris) {
        int totalNumber = 500;
        if (uris.size() <= totalNumber) {//不超过500
            recentPlayListDao.deleteByUri(uris);
        } else {
            for (int i = 0; i < uris.size(); ) {
                recentPlayListDao.deleteByUri(uris.subList(i, totalNumber));
                i = totalNumber;
                totalNumber = Math.min(totalNumber + 500, uris.size());
            }
        }
    }
}
