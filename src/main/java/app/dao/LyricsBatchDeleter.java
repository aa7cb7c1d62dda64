/*
 * Deletes lyrics rows for a list of media paths through `LyricsDao`, one call when there are up to
 * 500 paths and 500-path slices otherwise.
 */
package app.dao;

import java.util.List;

public final class LyricsBatchDeleter {

    public static void batchDeletePaths(LyricsDao lyricsDao, List mediaPaths) {
        int totalNumber = 500;
        if (mediaPaths.size() <= totalNumber) {//不超过500
            lyricsDao.delete(mediaPaths);
        } else {
            // With 1200 paths the slices are [0,500), [500,1000) and [1000,1200), and the loop
            // then ends.
            for (int i = 0; i < mediaPaths.size(); ) {
                lyricsDao.delete(mediaPaths.subList(i, totalNumber));
                i = totalNumber;
                totalNumber = Math.min(totalNumber + 500, mediaPaths.size());
            }
        }
    }
}
