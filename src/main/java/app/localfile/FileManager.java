/*
 * Watches the MediaStore for changes and turns them into library updates. startListenDatabase
 * creates a DatabaseObserver whose content observer records affected row ids in pendingIds and
 * debounces notifications through a main-thread Handler. Each debounced run hands a snapshot of
 * those ids to a MediaChangedTask on a single background thread. That task compares the provider's
 * current highest media id with cachedMaxId to find new rows, categorizes them to decide whether
 * to start AudioManager2 work, and passes the recorded ids to AudioManager2. stopListenDatabase
 * unregisters the observer and shuts the thread down; a later start recreates both.
 */
package app.localfile;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.file.CommonFileUtil;
import app.file.FileCategory;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.MediaUtils;
import app.util.MutableLiveData2;
import app.util.OneShotHolder;
import app.util.StorageHelper;
import com.ralriren.manager.AudioManager2;

public class FileManager {

    /**
     * Created lazily by getExecutor. It has a single thread, so max-id reads, new-file scans and
     * deletions run one at a time in submission order.
     */
    public ExecutorService executorService;
    public static FileManager instance;
    /**
     * Set outside this class. The next MediaChangedTask clears it and calls
     * AudioManager2.startWork(true, false), so several sets between two runs produce one call.
     */
    public static AtomicBoolean needsRescan = new AtomicBoolean(false);
    public static MutableLiveData2<OneShotHolder<Boolean>> fileChangeEvents = new MutableLiveData2<>();
    public DatabaseObserver observer;

    private FileManager() {
    }

    /**
     * Recreates the executor after stopListenDatabase has set it to null, so start/stop cycles
     * keep working.
     */
    private Executor getExecutor() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor(r -> new Thread(r, "file-manager-thread"));
        }

        return executorService;
    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    public void setFileDeleteOrAddLiveData(boolean isAdd){
        fileChangeEvents.postValue(new OneShotHolder<>(isAdd));
    }

    /**
     * Reuses an existing observer. Any failure is swallowed silently, for example building the
     * content observer's Handler on a thread without a Looper.
     */
    public void startListenDatabase() {
        try {
            getExecutor();
            if (observer == null) {
                observer = new DatabaseObserver();
            }

            observer.registerObserver();
        } catch (Throwable e) {
            // safe throwable
        }
    }

    /**
     * Unregistering also resets cachedMaxId to 0. shutdown lets already queued tasks finish but
     * accepts no new ones on that executor.
     */
    public void stopListenDatabase() {
        if (observer != null) {
            observer.unregisterObserver();
            observer = null;
        }

        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }


    /**
     * local file database change -> clean database -> sync
     */
    public class DatabaseObserver {

        // ids of changed or deleted entries, checked for removal
        public final Set<Long> pendingIds = new HashSet<>();
        // largest known id; ids above it are treated as new files
        public final AtomicLong cachedMaxId = new AtomicLong(0);
        public MediaStoreChangeObserver mediaStoreObserver;


        /**
         * Runs on the main thread, which is also where mediaChanged takes its snapshot of
         * pendingIds.
         */
        public Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                mediaChanged();
            }
        };

        /**
         * On Android R and above the flag-aware subclass is used. The same observer is registered
         * on the files URI and on the external audio and video URIs, each with descendants, so one
         * change may arrive several times; the debounce in onChange collapses them.
         */
        public void registerObserver() {
            if (mediaStoreObserver == null) {
                if (StorageHelper.isOverAndroidR()) {
                    mediaStoreObserver = new AndroidRChangeObserver();
                } else {
                    mediaStoreObserver = new MediaStoreChangeObserver();
                }
            }
            StorageHelper.getInstance().getContentResolver().registerContentObserver(MediaUtils.filesUri, true, mediaStoreObserver);
            StorageHelper.getInstance().getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
            StorageHelper.getInstance().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        }

        public void unregisterObserver() {
            if (mediaStoreObserver != null) {
                StorageHelper.getInstance().getContentResolver().unregisterContentObserver(mediaStoreObserver);
                mediaStoreObserver = null;

                // Zero disables the id filter of the pre-R observer until a new observer's
                // initMinId reads the max again.
                cachedMaxId.set(0);
            }

        }

        /**
         * Runs asynchronously, so notifications that arrive before it completes still see
         * cachedMaxId as 0.
         */
        private void initMinId() {
            getExecutor().execute(() -> cachedMaxId.set(getMaxIdFromSystemDatabase()));
        }

        public class MediaStoreChangeObserver extends ContentObserver {
            public MediaStoreChangeObserver() {
                // new Handler() binds to the constructing thread's Looper, so change callbacks are
                // delivered on that thread.
                super(new Handler());

                initMinId();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("FileManager", "MediaStoreChangeObserver on change");
                }

                //avoid multi update
                if (handler.hasMessages(3008)) {
                    // Removing and re-posting restarts the 3000 ms delay. Changes at 0 s, 1 s and
                    // 2 s lead to a single mediaChanged call at about 5 s.
                    handler.removeMessages(3008);
                }

                // if there is high density file changed ,need't execute start sync task multi times
                handler.sendEmptyMessageDelayed(3008, 3000);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("FileManager", " on change,uri:" + uri + ",selfChange:" + selfChange);
                }

                if (uri == null) {
                    onChange(selfChange);

                    return;
                }

                // The last path segment counts as a row id only when it is all digits. Other URIs
                // just trigger the debounced sync.
                String idStr = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(idStr) && TextUtils.isDigitsOnly(idStr)) {
                    long id = Long.parseLong(idStr);
                    long maxId = cachedMaxId.get();
                    // Only ids below the cached max are recorded, as changed or deleted existing
                    // rows. With a max of 500, id 120 is recorded, while 501 is left to the
                    // new-file check. Nothing is recorded while the max is still 0, and an id
                    // equal to the max is skipped.
                    if (maxId > 0 && id < maxId) {
                        pendingIds.add(id);
                    }
                }

                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("FileManager", "database changed,idStr:" + idStr);
                }

                onChange(selfChange);
            }

        }

        /**
         * Used on Android R and above. In this flag-aware callback an id is recorded only when the
         * flags include NOTIFY_DELETE, with no cachedMaxId check; other changes only schedule the
         * debounced sync.
         */
        @RequiresApi(api = Build.VERSION_CODES.R)
        public class AndroidRChangeObserver extends MediaStoreChangeObserver {
            public AndroidRChangeObserver() {
                super();

            }

            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri, int flags) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("FileManager", " on change,uri:" + uri + ",selfChange:" + selfChange + ",flags:" + flags + ",result=" +( (flags & ContentResolver.NOTIFY_DELETE) ));
                }

                if (uri == null) {
                    onChange(selfChange);

                    return;
                }
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("FileManager", "database changed,idStr:" + uri.getLastPathSegment());
                }

                // Bit test, so it holds whenever NOTIFY_DELETE is set, even if other flag bits
                // come with it.
                if ((flags & ContentResolver.NOTIFY_DELETE) == ContentResolver.NOTIFY_DELETE) {
                    String idStr = uri.getLastPathSegment();
                    if (!TextUtils.isEmpty(idStr) && TextUtils.isDigitsOnly(idStr)) {
                        long id = Long.parseLong(idStr);
                        pendingIds.add(id);
                    }
                }

                onChange(selfChange);
            }

        }

        /**
         * Copies and then clears, so ids that arrive during the background run form the next batch
         * instead of joining this one.
         */
        private void mediaChanged() {
            HashSet<Long> updateOrDeleteIds = new HashSet<>(pendingIds);
            pendingIds.clear();

            getExecutor().execute(new MediaChangedTask(updateOrDeleteIds));
        }

        public class MediaChangedTask implements Runnable {
            public final Set<Long> updateOrDeleteIds;

            public MediaChangedTask(Set<Long> updateOrDeleteIds) {
                this.updateOrDeleteIds = updateOrDeleteIds;
            }

            @Override
            public void run() {
                boolean hasNewFile = false;

                try {
                    // Read before checkHasNewIdAndCacheIt overwrites it, so getTask scans from the
                    // previous max.
                    long lastMaxId = cachedMaxId.get();
                    boolean foo = checkHasNewIdAndCacheIt(lastMaxId);
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("FileManager", "mediaChanged hasNewFile=" + foo + ",updateOrDeleteIds=" + updateOrDeleteIds);
                    }
                    hasNewFile = foo;
                    // Rows above the previous max are new. For example, with cached 480 and
                    // provider max 495, getTask(480) reads ids 481 and up.
                    if (hasNewFile) {
                        //check from last maxId
                        getTask(lastMaxId);
                    }

                    // compareAndSet consumes the flag, so each request triggers at most one
                    // startWork.
                    if (needsRescan.compareAndSet(true, false)) {
                        AudioManager2.getInstance().startWork(true, false);
                    }

                    // check if deleted
                    if (!updateOrDeleteIds.isEmpty()) {
                        // Runs after any new-file handling, with the whole batch of ids recorded
                        // before this run.
                        AudioManager2.getInstance().deleteNoExitsByIds(updateOrDeleteIds);
                    }
                } catch (Throwable e) {
                    // Any failure ends this run. The recorded ids were already cleared in
                    // mediaChanged and are not retried.
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("FileManager", "mediaChanged get maxId ex: " + e);
                    }
                }

            }

            private boolean checkHasNewIdAndCacheIt(long lastMaxId) {
                boolean hasNewFile = false;

                long maxId = getMaxIdFromSystemDatabase();
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("FileManager", "files database changed ,sys new max id:" + maxId + ",cached max id:" + cachedMaxId.get());
                }
                // Caches the new value even when it is 0 after a failed query, so the next
                // successful read is compared against 0.
                cachedMaxId.set(maxId);
                hasNewFile = maxId > lastMaxId;

                return hasNewFile;
            }

        }


        /**
         * Returns 0 when the cursor is null, is empty, or the query throws. The max is taken only
         * over rows matching querySelection.
         */
        private long getMaxIdFromSystemDatabase() {
            long maxId = 0;

            Cursor c = null;
            try {
                Uri uri = MediaUtils.filesUri;

                c = StorageHelper.getInstance().getContentResolver().query(uri,
                        new String[]{"max(_id)"},
                        querySelection(),
                        null,
                        null);
                if (c != null && c.moveToFirst()) {
                    maxId = c.getLong(0);
                }
            } catch (Throwable e) {
                return 0;
            } finally {
                IoUtils.closeQuietly(c);
            }

            return maxId;
        }


        /**
         * Builds a parenthesised OR of audio/video media types, video MIME types and a _data
         * suffix match for each AudioManager2.mediaExtensions entry. With no extensions it is just
         * (media_type in (2,3) or mime_type like 'video/%').
         */
        private String querySelection() {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append("media_type in (").append(Files.FileColumns.MEDIA_TYPE_AUDIO).append(",").append(Files.FileColumns.MEDIA_TYPE_VIDEO).append(")");
            sb.append(" or mime_type like 'video/%'");
            for (String extension : AudioManager2.mediaExtensions) {
                sb.append(" or _data like '%").append(extension).append("'");
            }

            return sb.append(")").toString();
        }

        private void getTask(long fromId) {
            Cursor cursor = null;
            try {
                // Unlike the max-id query, this selection has no media filter, so every file row
                // above fromId is read and categorized.
                String selection = "_id>" + fromId;
                String[] projection;
                if (StorageHelper.isOverAndroidR()) {
                    // owner_package_name is requested only where addNewFilesToCorrespondingList
                    // reads column 1, which is on R and above.
                    projection = new String[]{"_data", "owner_package_name"};
                } else {
                    projection = new String[]{"_data"};
                }
                cursor = StorageHelper.getInstance().getContentResolver().query(MediaUtils.filesUri, projection, selection, null, null);
                addNewFilesToCorrespondingList(cursor);
            } catch (Exception e) {
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }


        private void addNewFilesToCorrespondingList(Cursor cursor) {
            if (cursor != null) {
                Set<String> categorySet = new HashSet<>();

                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("FileManager", "database changed,new files count:" + cursor.getCount());
                }
                boolean has = false;
                String packageName = StorageHelper.getInstance().getPackageName();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (StorageHelper.isOverAndroidR()) {
                        // has becomes true if any row is owned by another package or has no owner
                        // name, including rows with an empty path. Once true, it stays true for
                        // the rest of the cursor.
                        has = has | !TextUtils.equals(cursor.getString(1), packageName);
                    }

                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("FileManager", "database changed,new files path:" + path + ",SD_CARD_PATH=" + CommonFileUtil.sdCardRootPath);
                    }
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    String cate = FileCategory.getCategory(path);
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("FileManager", "database changed,new files cate:" + cate);
                    }
                    if (TextUtils.equals("audio", cate)) {
                        categorySet.add("audio");
                    } else if ((TextUtils.equals("video", cate) && (path.toLowerCase(Locale.ROOT).endsWith(".mvx") || path.toLowerCase(Locale.ROOT).endsWith(".mvv")))
                            || (!TextUtils.isEmpty(CommonFileUtil.sdCardRootPath) && path.startsWith(CommonFileUtil.sdCardRootPath))) {
                        // Video ending in .mvx or .mvv, or any non-audio path under
                        // CommonFileUtil.sdCardRootPath; only the extension test ignores case.
                        categorySet.add("video");
                    } else if (TextUtils.equals("apk", cate)) {
                        categorySet.add("apk");
                    } else {
                        categorySet.add("other");
                    }
                }

                // Only audio or video rows start work; the apk and other categories have no effect
                // here.
                if(categorySet.contains("audio")||categorySet.contains("video")){
                    AudioManager2.getInstance().startWork(false,has);
                }
            }
        }

    }

}
