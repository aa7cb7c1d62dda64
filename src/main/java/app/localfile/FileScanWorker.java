/*
 * Scans the MediaStore files table for audio and video rows above fromId in parallel pages and
 * reports when their inserts finish. run counts the matching rows, picks a page size and submits
 * one SystemFilesPageTask per page to the local-scan executor. Each page's callback raises
 * maxIdCache to that page's last id, records file paths in savedPaths, and inserts its entities
 * through EntityInsertTask with its own PartUpdateListener. When a listener's insert ends,
 * pendingTaskCount is decremented. When that count reaches zero, the FinishListener receives the
 * highest id seen and the saved paths.
 */
package app.localfile;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.manager.AudioManager2;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

public class FileScanWorker implements Runnable {
    /**
     * Incremented once per submitted page, and decremented once per page whose insert completes.
     */
    public final AtomicInteger pendingTaskCount = new AtomicInteger(0);
    public final long fromId;
    public final FinishListener listener;
    /**
     * -1 means no page id has been recorded. The final completion takes the value and resets it.
     */
    public final AtomicLong maxIdCache = new AtomicLong(-1);
    public final HashSet<String> savedPaths = new HashSet<>();
    public final Map<Long, String> pathMap;
    public final Map<Long, Long> dateMap;
    public final Map<Long, String> titleMap;
    public final HashSet<String> excludedPaths ;

    public FileScanWorker(long fromId, FinishListener listener, Map<Long, String> pathMap, Map<Long, Long> dateMap, HashSet<String> excludedPaths, Map<Long, String> titleMap) {
        this.fromId = fromId;
        this.listener = listener;
        this.pathMap = pathMap;
        this.dateMap = dateMap;
        this.titleMap = titleMap;
        this.excludedPaths = excludedPaths;

    }


    @Override
    public void run() {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("mx_local_file", "worker first from id:" + fromId);
        }
        // Counts with the same selection the pages use, so the number of pages matches the rows
        // they read, as long as the table does not change between the queries.
        int sourceCount = getSourceCountByIdAsc();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("mx_local_file", "resource count:" + sourceCount);
        }
        // Nothing to scan: the listener gets the unchanged fromId and an empty set, and no pages
        // are submitted.
        if (sourceCount <= 0) {
            listener.onFinish(fromId, new HashSet<>());
            return;
        }

        int pageSize = generatePageSize(sourceCount);
        int pageIndex = 0;
        int offset = 0;
        // Submits ceil(count/pageSize) pages. 4500 rows use size 2000 at offsets 0, 2000 and 4000;
        // 1200 rows use size 500 over three pages.
        while (offset < sourceCount) {
            submitNewTask(fromId, pageIndex++, pageSize);
            offset += pageSize;
        }
    }


    private int generatePageSize(int sourceCount) {
        // The thresholds are inclusive. 2000 rows give four pages of 500, 2001 rows give three
        // pages of 1000, and 10000 rows give five pages of 2001.
        if (sourceCount <= 2000) {
            return 500;
        } else if (sourceCount <= 4000) {
            return 1000;
        } else if (sourceCount <= 8000) {
            return 2000;
        } else {
            // larger sources are split into five pages
            return sourceCount / 5 + 1;
        }
    }

    private void submitNewTask(long fromId, int pageIndex, int pageSize) {
        int count = pendingTaskCount.incrementAndGet();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("mx_local_file", "summit new task,fromId:" + fromId + ", left task count:" + count + ",pageSize=" + pageSize + ",pageIndex=" + pageIndex + ",count=" + count);
        }
        AppExecutors.getInstance().localScanIo().execute(new SystemFilesPageTask(fromId, pageIndex, pageSize, (musicEntities, maxId) -> {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("mx_local_file", "one page finished,max Id:" + maxId);
            }
            // Recorded before the empty check, so a page with no entities still contributes its
            // last id.
            updateMaxId(maxId);

            if (musicEntities == null || musicEntities.isEmpty()) {
                return;
            }
            for (MusixEntity it : musicEntities) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("mx_local_file", "entity:"  + it);
                }
                if(it instanceof MediaEntity ){
                    MediaEntity et = (MediaEntity) it;
                   if(LogUtils.debugEnabled){
                       LogUtils.logError("mx_local_file","entity getFilePath:"+et.getFilePath());

                   }
                    // Only MediaEntity instances contribute a path.
                    savedPaths.add(et.getFilePath());
                }
            }

            // Each page gets a fresh listener. EntityInsertTask pairs one start with one end, so
            // the listener's counter returns to zero once per call.
            EntityInsertTask.exeInsertTask(musicEntities, new PartUpdateListener());
        },pathMap,dateMap,excludedPaths,titleMap));
    }

    private void updateMaxId(long maxId) {
        // Locking makes the compare and the set a single step, since pages finish on different
        // threads.
        synchronized (maxIdCache) {
            if (maxId > maxIdCache.get()) {
                maxIdCache.set(maxId);
            }
        }
    }

    public class PartUpdateListener implements EntityInsertTask.UpdateListener {
        public AtomicInteger activeUpdates = new AtomicInteger(0);

        @Override
        public void onUpdateStart() {
            activeUpdates.incrementAndGet();
        }

        private void onEndThisPart() {
            checkAllPartTaskFinishedAndDoSomething();
        }

        @Override
        public void onUpdateEnd() {
            int size = activeUpdates.decrementAndGet();
            if (size == 0) {
                onEndThisPart();
            }
        }
    }

    /**
     * Returns 0 on a null cursor, an empty result or any exception, which run treats as nothing to
     * scan.
     */
    private int getSourceCountByIdAsc() {
        Cursor cursor = null;
        try {
            boolean isAboveQ = StorageHelper.isOverAndroidQ();
            Uri queryUri = MediaStore.Files.getContentUri("external");
            cursor = StorageHelper.getInstance().getContentResolver().query(queryUri, new String[]{"count(_id)"}, querySelection(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable("mx_local_file", "query exception", e);
            }

            return 0;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    private String querySelection() {
        StringBuilder sb = new StringBuilder();
        // Example with fromId 1200 and no extensions: _id > 1200 and (media_type in (2,3) or
        // mime_type like 'video/%').
        sb.append("_id > ").append(fromId).append(" and (");
        sb.append("media_type in (").append(Files.FileColumns.MEDIA_TYPE_AUDIO).append(",").append(Files.FileColumns.MEDIA_TYPE_VIDEO).append(")");
        sb.append(" or mime_type like 'video/%'");
        for (String extension : AudioManager2.mediaExtensions) {
            sb.append(" or _data like '%").append(extension).append("'");
        }

        return sb.append(")").toString();
    }

    private void checkAllPartTaskFinishedAndDoSomething() {
        int count = pendingTaskCount.decrementAndGet();
        if (0 == count) {
            // getAndSet(-1) hands out the highest id and clears it, so -1 reaches the listener
            // only when no page raised it.
            long maxIdNeedSaved = maxIdCache.getAndSet(-1);
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("mx_local_file", "maxId need saved?:" + (maxIdNeedSaved != -1));
            }
            listener.onFinish(maxIdNeedSaved, savedPaths);
        }

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("mx_local_file", "one task finish,left task count :" + pendingTaskCount.get());
        }
    }


    /**
     * singleMaxId is fromId when nothing matched; otherwise it is the largest page lastId, or -1.
     */
    public interface FinishListener {
        void onFinish(long singleMaxId, HashSet<String> savedPaths);
    }

}
