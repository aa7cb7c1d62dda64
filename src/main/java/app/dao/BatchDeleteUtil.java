/*
 * Deletes rows through PlayListDao by path or by URI, splitting the list so that each call
 * receives at most 500 items.
 */
package app.dao;

import java.util.List;

public final class BatchDeleteUtil {
    public static void deleteByPathInBatches(PlayListDao dao, List items) {
        int batchSize = 500;
        //没有达到分片值
        if (items.size() <= batchSize) {
            dao.deleteByPath(items);
        } else {
            // The slices are separate calls, and this method opens no transaction around them. If
            // a later call throws, earlier slices stay deleted. With 1200 items the loop sends
            // slices [0,500), [500,1000) and [1000,1200).
            for (int i = 0; i < items.size(); i += batchSize) {
                dao.deleteByPath(items.subList(i, Math.min(i + batchSize, items.size())));
            }
        }
    }

    public static void deleteByUriInBatches(PlayListDao dao, List items) {
        int batchSize = 500;
        //没有达到分片值
        if (items.size() <= batchSize) {
            dao.deleteByUri(items);
        } else {
            for (int i = 0; i < items.size(); i += batchSize) {
                dao.deleteByUri(items.subList(i, Math.min(i + batchSize, items.size())));
            }
        }
    }
}
