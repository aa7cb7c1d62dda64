/*
 * Keeps the app's database of local audio and video files in step with what is on the device,
 * through a singleton. A scan runs on a background executor. It loads known paths, favourites and
 * per-id artist, duration and title maps from the database, and below Android R it adds the same
 * fields from the system audio store. It then runs a file scan worker and gathers further entities
 * from cache and save directories and from granted document trees. New rows are inserted, and
 * afterwards a MetaInfoTask pass fills in missing duration and tags, stale rows are pruned and
 * download-history uris are refreshed. knownFilePaths and favoritePaths are mutable state shared
 * by all these steps, and they are touched from several executor threads without locks.
 */
package com.ralriren.manager;

import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.SimpleCachedEntity;
import com.ralriren.dao.entity.SimpleMediaEntity;
import com.ralriren.dao.entity.SimpleMusicEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.db.AppDatabase;

import app.file.CommonFileUtil;
import app.file.DocumentUris;
import app.file.MimeTypeUtils;

import app.netdata.MainDataRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.metadata.AudioMetaHelper;

import app.util.AppExecutors;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.StorageUtils;
import app.util.TextHelper;

import app.localfile.FileScanWorker;

import app.prefs.PreferenceManager;
import storage.StorageAccess;

/**
 * 保存所有的音乐相关数据
 * 音频管理器
 */
public class AudioManager2 {
    /**
     * Suffixes that createMusicEntityFromAuthDirectory accepts. They are matched with endsWith on
     * the full path, so matching is case-sensitive: "song.MP3" is rejected while "song.mp3"
     * passes. Video suffixes are included because the entity type is chosen later from the MIME
     * type.
     */
    public static Set<String> mediaExtensions;
    /**
     * Column order is fixed. uploadAudioFromMediaDb reads index 0 as the id, 1 as the artist and 2
     * as the duration, so reordering or inserting columns here changes what it stores.
     */
    public String[] projectionColumns = new String[]{MediaStore.Audio.Media._ID, //0
            MediaStore.Audio.Media.ARTIST, //1
            MediaStore.Audio.Media.DURATION}; //2

    /**
     * Paths already in the database, reported by the file scan worker, or turned into an entity
     * during this scan. Every collector skips paths found here, which is what keeps one file from
     * being inserted twice. Cleared at the start of each updateLocalMusic.
     */
    public HashSet<String> knownFilePaths = new HashSet<>();
    /**
     * Paths of music rows flagged as favourite. New MusicEntity objects built for the same path
     * copy the flag from here. Pruning methods remove paths whose rows are deleted.
     */
    public HashSet<String> favoritePaths = new HashSet<>();

    static {
        mediaExtensions = new HashSet<>();
        mediaExtensions.add(".mxx");
        mediaExtensions.add(".mvx");
        mediaExtensions.add(".mp3");
        mediaExtensions.add(".m4a");
        mediaExtensions.add(".aac");
        mediaExtensions.add(".ogg");
        mediaExtensions.add(".wav");
        mediaExtensions.add(".mid");
        mediaExtensions.add(".midi");
        mediaExtensions.add(".ra");
        mediaExtensions.add(".amr");
        mediaExtensions.add(".aiff");
        mediaExtensions.add(".ogm");
        mediaExtensions.add(".f4a");
        mediaExtensions.add(".flac");
        mediaExtensions.add(".mvv");
        mediaExtensions.add(".mp4");
    }

    /**
     * Holder idiom: the JVM creates the singleton once, when getInstance first touches this class,
     * with no explicit locking.
     */
    public static final class InstanceHolder {
        public static final AudioManager2 instance = new AudioManager2();

        private InstanceHolder() {
        }
    }

    public static AudioManager2 getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns the media-store _ID threshold above which rows count as new; 0 means rescan
     * everything. With onAbTest it is always 0. If the number of storage volumes disagrees with
     * the cached has_sd_card flag, the flag is rewritten and 0 is returned, so only that run
     * rescans fully. Otherwise it returns the larger of the music and video maximum system ids;
     * for example, music 120 and video 95 give 120, and the query then selects _ID > 120.
     */
    private long checkAndReturnMaxId(boolean onAbTest) {
        long sysId = 0;
        if (onAbTest) {
            sysId = 0;
        } else {
            boolean hasSDcardFromSPCache = PreferenceManager.getBooleanV2("has_sd_card", false);
            // Two or more storage volumes are taken to mean a removable card is present.
            boolean hasSDcard = StorageUtils.getDeviceStorageInfoList().size() >= 2;
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "updateLocalMusic start---hasSdcard=" + hasSDcardFromSPCache + ",hasSdcardFromSystem=" + hasSDcard);
            }
            if (hasSDcardFromSPCache != hasSDcard) {
                //存储内容发生变化，需要重新扫描数据库
                PreferenceManager.putBooleanV2("has_sd_card", hasSDcard);
            } else {
                long musicSysId = 0;
                try {
                    // A failing DAO call leaves its value at 0, so a database error degrades to a
                    // wider rescan instead of aborting the scan.
                    musicSysId = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMaxSystemId();
                } catch (Throwable e) {
                }
                long videoSysId = 0;
                try {
                    videoSysId = AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getMaxSystemId();
                } catch (Throwable e) {
                }
                sysId = Math.max(musicSysId, videoSysId);
            }
        }
        return sysId;
    }

    /**
     * Queries external audio rows with _ID strictly above sysId, in ascending _ID order. sysId is
     * a long, so the string concatenation only ever inserts digits and a sign. The result may be
     * null, and the caller checks for that.
     */
    private Cursor getAudioCursor(long sysId) {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug("AudioManager", "getAudioCursor updateLocalMusic sid=" + sysId);
        }
        String selection = "(" + MediaStore.Audio.Media._ID + " > " + sysId + "  )";
        return StorageHelper.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionColumns,
                selection, null,
                MediaStore.Audio.Media._ID);
    }

    /**
     * Static bridge so the MetaInfoTask callback, which holds no manager reference, can start the
     * next pass on the singleton.
     */
    public static void triggerMetaCheck(AudioManager2 thiz) {
        thiz.updateMxxDurationOrArtists();
    }

    /**
     * One metadata pass over rows that the DAOs report as lacking duration. runningTaskCount
     * serves as both a claim and a batch counter. checkCanStartRunning sets it from 0 to 1, run
     * adds one per batch and then removes its own claim, and each batch's onTaskFinished
     * decrements it. With four batches the count goes 1, then 5, then 4 after run returns, then 3,
     * 2, 1, 0 as batches finish. The callback that reaches 0 starts another pass, and that pass
     * ends when safeList comes back empty.
     */
    public static class MetaInfoTask implements Runnable {
        /**
         * Static, so the claim and count are shared by every task object and pass.
         */
        public static AtomicInteger runningTaskCount = new AtomicInteger(0);
        /**
         * Given to every batch, and run exactly once per batch after its database write, whether
         * the write succeeded or failed.
         */
        public final Runnable onTaskFinished = () -> {
            int leftTaskCount = runningTaskCount.decrementAndGet();
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "leftTaskCount=" + leftTaskCount);
            }
            if (leftTaskCount <= 0) {
                triggerMetaCheck(AudioManager2.getInstance());
            }
        };

        private MetaInfoTask() {
        }

        /**
         * The compare-and-set only succeeds while no pass holds the counter. The 1 it stores is
         * the caller's claim, and run later releases it.
         */
        public static boolean checkCanStartRunning() {
            return runningTaskCount.compareAndSet(0, 1);
        }

        /**
         * Music rows first, then video rows. A failure in either DAO only drops that part, so an
         * empty result can also mean both queries failed.
         */
        private List<MediaEntity> safeList() {
            List<MediaEntity> list = new ArrayList<>();
            try {
                list.addAll(AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getNoDurationMusics());
            } catch (Throwable e) {
            }
            try {
                list.addAll(AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getNoDurationMusics());
            } catch (Throwable e) {
            }
            return list;
        }

        /**
         * Fills each entity in two stages. First, download history is looked up by file path, and
         * artist, cover, protocol id and title are copied from it unconditionally. Duration is
         * copied only if the string is all digits and positive: "215000" becomes 215000, while ""
         * or "3:35" is ignored. Second, whatever is still missing is parsed from the file itself.
         * Every entity ends up with checkedDuration true, even when neither source supplied
         * anything.
         */
        private void checkAndUpdateMetaInfo(List<MediaEntity> list) {
            Map<String, SimpleCachedEntity> map = new HashMap<>();
            List<String> pathIdentifications = new ArrayList<>();
            for (MediaEntity mediaEntity : list) {
                pathIdentifications.add(mediaEntity.getFilePath());
            }
            // One batched query for all paths. Results are mapped by path so each entity needs a
            // single lookup; if two cached rows share a path, the later one wins.
            List<SimpleCachedEntity> cachedEntities = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().getHasArtistHistoryByPath(pathIdentifications);
            for (SimpleCachedEntity cachedEntity : cachedEntities) {
                map.put(cachedEntity.getPath(), cachedEntity);
            }
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "updateMxxDurationOrArtists cachedEntities=" + cachedEntities.size() + ",list=" + list.size());
            }
            for (MediaEntity mediaEntity : list) {
                if (map.containsKey(mediaEntity.getFilePath())) {
                    SimpleCachedEntity cachedEntity = map.get(mediaEntity.getFilePath());
                    if (cachedEntity != null) {
                        mediaEntity.setArtist(cachedEntity.getArtist());
                        mediaEntity.setCoverUrl(cachedEntity.getCoverUrl());
                        mediaEntity.setProtocolId(cachedEntity.getProtocolId());
                        mediaEntity.setTitle(cachedEntity.getTitle());
                        String duration = cachedEntity.getDuration();
                        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
                            long tmp = Long.parseLong(duration);
                            if (tmp > 0) {
                                mediaEntity.setDuration(tmp);
                            }
                        }
                    }
                }

                // Recomputed after the cache copy, so the file is parsed only for fields the cache
                // left empty. The copy can also blank a field, which then triggers parsing for it.
                boolean needDuration = mediaEntity.getDuration() <= 0;
                boolean needMetaInfo = TextUtils.isEmpty(mediaEntity.getArtist()) || TextUtils.isEmpty(mediaEntity.getProtocolId()) || TextUtils.isEmpty(mediaEntity.getTitle());
                if (needDuration || needMetaInfo) {
                    // The two flags tell the parser which parts to read, so a file that only lacks
                    // duration is not tag-parsed.
                    AudioMetaHelper.AudioTagWrapper audioTagWrapper = AudioMetaHelper.parseAudioMetaInfo(mediaEntity.parseUri(), mediaEntity.getFilePath(), needDuration, needMetaInfo);
                    if (needDuration) {
                        // The parsed duration is stored as given even when it is 0, and the
                        // display string is derived from the same value.
                        mediaEntity.setDuration(audioTagWrapper.getDuration());
                        mediaEntity.setDurationStr(TextHelper.durationMillisToStr(audioTagWrapper.getDuration()));
                    }
                    if (needMetaInfo) {
                        // Parsed tags replace fields only when non-empty. The comment tag is what
                        // fills the protocol id.
                        if (!TextUtils.isEmpty(audioTagWrapper.getArtist())) {
                            mediaEntity.setArtist(audioTagWrapper.getArtist());
                        }
                        if (!TextUtils.isEmpty(audioTagWrapper.getTitle())) {
                            mediaEntity.setTitle(audioTagWrapper.getTitle());
                        }
                        if (!TextUtils.isEmpty(audioTagWrapper.getComment())) {
                            mediaEntity.setProtocolId(audioTagWrapper.getComment());
                        }
                    }
                }
                mediaEntity.setCheckedDuration(true);
            }
        }


        /**
         * Parses on the local-scan executor, then hands off to the disk executor for the write. A
         * parse failure is swallowed, so entities still get written with whatever was set before
         * the error. The runnable is invoked once on the success path and once in the failure
         * path's finally, never both, which keeps runningTaskCount balanced.
         */
        private void exeCheckMetaInfo(List<MediaEntity> list, Runnable runnable) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    if (LogUtils.debugEnabled) {
                        Log.d("AudioManager", "updateMxxDurationOrArtists list=" + list.size());
                    }
                    checkAndUpdateMetaInfo(list);
                } catch (Throwable e) {

                }
                AppExecutors.getInstance().diskIo().execute(() -> {
                    try {
                        List<MusicEntity> musicList = new ArrayList<>();
                        List<VideoEntity> videoList = new ArrayList<>();
                        for (MediaEntity mediaEntity : list) {
                            // Split by concrete type because each table has its own DAO. Entities
                            // of any other subtype are not written.
                            if (mediaEntity instanceof MusicEntity) {
                                musicList.add((MusicEntity) mediaEntity);
                            } else if (mediaEntity instanceof VideoEntity) {
                                videoList.add((VideoEntity) mediaEntity);
                            }
                        }
                        if (!musicList.isEmpty()) {
                            AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().updateList(musicList);
                        }
                        if (!videoList.isEmpty()) {
                            AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().updateList(videoList);
                        }
                    } catch (Throwable e) {
                        // The finally block guarantees the callback even if logging throws, and
                        // the return stops the callback from running a second time below.
                        try {
                            if (LogUtils.debugEnabled) {
                                Log.e("AudioManager", "update list failed", e);
                            }
                        } finally {
                            runnable.run();
                        }
                        return;
                    }
                    runnable.run();
                });
            });
        }

        /**
         * Loads the rows needing work. It queues one batch for up to 50 rows, or four batches for
         * more, each batch incrementing the counter before it is queued. It then decrements once
         * to give up the claim taken in checkCanStartRunning; otherwise the count could never
         * reach 0 and no follow-up pass would start.
         */
        @Override
        public void run() {
            List<MediaEntity> list = safeList();
            if (list.isEmpty()) {
                // Nothing left: the counter is reset to 0 directly, which releases the claim
                // without starting another pass.
                runningTaskCount.set(0);
                return;
            }
            if (list.size() <= 50) {
                runningTaskCount.incrementAndGet();
                exeCheckMetaInfo(list, onTaskFinished);
            } else {
                //超过50条时分四批处理
                int step = list.size() / 4;
                for (int i = 0; i < 4; i++) {
                    runningTaskCount.incrementAndGet();
                    if (i < 3) {
                        // subList returns views of the same list, and run does not change that
                        // list after creating them.
                        List<MediaEntity> tmpList = list.subList(i * step, (i + 1) * step);
                        exeCheckMetaInfo(tmpList, onTaskFinished);
                    } else {
                        List<MediaEntity> tmpList = list.subList(i * step, list.size());
                        exeCheckMetaInfo(tmpList, onTaskFinished);
                    }
                }
            }
            //防止重复生产Task
            runningTaskCount.decrementAndGet();
        }
    }

    /**
     * Starts a pass only if none holds the counter. Otherwise the call is skipped, and the running
     * pass's final callback queues another pass, which picks up rows inserted meanwhile.
     */
    private void updateMxxDurationOrArtists() {
        if (MetaInfoTask.checkCanStartRunning()) {
            AppExecutors.getInstance().localScanIo().execute(new MetaInfoTask());
        } else {
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "CheckAudioMetaDataRunnable running,skip");
            }
        }
    }

    /**
     * Entry point. The whole scan runs on the local-scan executor. onAbTest forces a full
     * media-store rescan, and loadFromAuthDirectory enables walking persisted document trees on
     * Android R and above.
     */
    public void startWork(boolean onAbTest, boolean loadFromAuthDirectory) {
        AppExecutors.getInstance().localScanIo().execute(() -> updateLocalMusic(onAbTest, loadFromAuthDirectory));
    }

    /**
     * The order matters. The shared sets and maps are seeded before any collector runs, because
     * every collector relies on them to skip known files. Media-store data is gathered before
     * FileScanWorker, which receives the maps. Directory collection happens in the worker's
     * callback, after knownFilePaths has absorbed the paths the worker handled.
     */
    private void updateLocalMusic(boolean onAbTest, boolean loadFromAuthDirectory) {
        long sysId = checkAndReturnMaxId(onAbTest);
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "updateLocalMusic sysId=" + sysId);
        }
        HashMap<Long, String> mp3ArtistMap = new HashMap<>();
        HashMap<Long, Long> mp3DurationMap = new HashMap<>();
        HashMap<Long, String> dbTitleMap = new HashMap<>();
        // Cleared before reseeding so paths of rows deleted since the last scan do not keep
        // blocking re-insertion.
        knownFilePaths.clear();
        favoritePaths.clear();
        //收藏采用path保存，在mxx/mp3/m4a/aac
        getSelfMusicAndFavorites(mp3ArtistMap, mp3DurationMap, dbTitleMap);

        // From Android R onward the system audio store is not queried here. Below R, its artist
        // and duration for new ids overwrite the database-seeded values under the same id.
        if (!StorageHelper.isOverAndroidR()) {
            uploadAudioFromMediaDb(sysId, mp3ArtistMap, mp3DurationMap);
        }

        // The worker is invoked directly with run() on this executor thread. Its callback receives
        // the highest system id it saw and the paths it already handled.
        new FileScanWorker(sysId, (maxSysId, hasCachedPathList) -> {
            if (LogUtils.debugEnabled) {
                Log.e("AudioManager", "LocalFileLoadAndUpdateDbWorker onFinish maxId=" + maxSysId + ",hasCachedPathList=" + hasCachedPathList.size());
            }
            // Marks the worker's paths as known so the cache and save directory passes below do
            // not build entities for them again.
            knownFilePaths.addAll(hasCachedPathList);
            List<MediaEntity> list = new ArrayList<>();
            if (StorageHelper.isOverAndroidR() && loadFromAuthDirectory) {
                uploadMediaFromAuthDirectory(list);
            }

            // Only direct children of the app cache directory and the audio save directory are
            // considered. Files the worker already reported are excluded by knownFilePaths.
            uploadMxxFromCacheDir(list, CommonFileUtil.getAudioCacheDir());
            // the songs downloaded to the save position
            uploadMxxFromCacheDir(list, new File(StorageAccess.getInstance().getSavePathByCategory("audio")));

            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "updateLocalMusic need update size=" + list.size() + ",has update=" + (maxSysId > sysId));
            }
            //List不为空或有新数据时需要向DB中插入数据
            if (!list.isEmpty() || maxSysId > sysId) {
                // Inserts when entities were collected or the worker saw ids above the threshold.
                // After the insert, the callback starts a metadata pass, prunes missing files and
                // rewrites download-history uris for the new entities.
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).insertNewMusicList(list, () -> {
                    updateMxxDurationOrArtists();
                    deleteNoExits();
                    updateDownloadUri(list);
                });
            } else {
                // Nothing new: in the scoped-storage mode reported by the helper, deleteFromXd is
                // called first, and stale rows are pruned in every case.
                if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).deleteFromXd();
                }
                deleteNoExits();
            }
            //检查是否下载Cache记录
            if (!StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                // The downloaded-error uri check is skipped in scoped-storage mode, the same
                // condition that makes updateDownloadUri return early.
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).checkAndUpdateDownloadedErrorUri();
            }
        }, mp3ArtistMap, mp3DurationMap, favoritePaths, dbTitleMap).run();
    }

    /**
     * For newly inserted entities, sets the uri of each download-history row with the same path to
     * the entity's uri. It returns at once for an empty list or in scoped-storage mode. Otherwise
     * it runs in the background and stops early when there is no history from the last seven days.
     */
    public static void updateDownloadUri(List<MediaEntity> list) {
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "updateDownloadUri musicList=" + list.isEmpty());
        }
        if (list.isEmpty()) {
            return;
        }
        if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
            return;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                //查找最近7天的历史下载记录，数量为0，直接返回
                long count = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().getAllHistoryCountLimit7(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
                if (count == 0) {
                    return;
                }
                List<String> filePathList = new ArrayList<>();
                // Path-to-uri map for lookup per history row. Entities without a file path are
                // left out, and for a duplicate path the last uri wins.
                Map<String, String> map = new HashMap<>();
                for (MediaEntity mediaEntity : list) {
                    if (!TextUtils.isEmpty(mediaEntity.getFilePath())) {
                        filePathList.add(mediaEntity.getFilePath());
                        map.put(mediaEntity.getFilePath(), mediaEntity.getUri());
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "updateDownloaded filePathList=" + filePathList);
                }
                if (!filePathList.isEmpty()) {
                    List<DownloadHistoryEntity> entityList = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().batchSelectPathList(filePathList);
                    List<DownloadHistoryEntity> changedList = new ArrayList<>();
                    for (DownloadHistoryEntity entity : entityList) {
                        String tmpUri = map.get(entity.getPath());
                        if (LogUtils.debugEnabled) {
                            Log.d("AudioManager", "updateDownloaded getPath=" + entity.getPath() + ",uri=" + tmpUri + ",getUri=" + entity.getUri());
                        }
                        // History rows whose entity has no uri are left unchanged and not sent for
                        // update.
                        if (!TextUtils.isEmpty(tmpUri)) {
                            entity.setUri(Uri.parse(tmpUri));
                            changedList.add(entity);
                        }
                    }
                    if (!changedList.isEmpty()) {
                        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updateDownloaded(changedList);
                    }
                }
            } catch (Exception e) {
            }
        });
    }


    /**
     * Does nothing when no card root is known. Otherwise every music and video row whose path
     * starts with the card root is deleted, without checking the files. The card root is matched
     * with SQL LIKE and a trailing "%".
     */
    public void deleteSDNoExits() {
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "deleteSDNoExits start sdCardRootPath=" + CommonFileUtil.sdCardRootPath);
        }
        if (TextUtils.isEmpty(CommonFileUtil.sdCardRootPath)) {
            return;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                List<String> recentSyncPaths = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getSdMusicPaths(CommonFileUtil.sdCardRootPath + "%");
                recentSyncPaths.addAll(AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getSdMusicPaths(CommonFileUtil.sdCardRootPath + "%"));
                List<String> recentPlayListPaths = AppDatabase.getInstance(StorageHelper.getInstance()).recentPlayListDao().getAllSdRecentPlayList(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, CommonFileUtil.sdCardRootPath + "%");

                List<String> deletePaths = new ArrayList<>();
                List<String> notExistPaths = new ArrayList<>();
                // Each row under the card root goes into both the delete and not-exist lists and
                // leaves the shared sets, so later scans will treat those files as new.
                for (String path : recentSyncPaths) {
                    deletePaths.add(path);
                    notExistPaths.add(path);
                    knownFilePaths.remove(path);
                    favoritePaths.remove(path);
                }
                //除了数据库Recent,还有播放记录的队列
                for (String path : recentPlayListPaths) {
                    // Recent-play paths from the last seven days are added only when the file is
                    // missing on disk. Paths already listed are not checked again.
                    if (!notExistPaths.contains(path)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            notExistPaths.add(path);
                        } else {
                            notExistPaths.remove(path);
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "deleteSDNoExits needDelete=" + deletePaths.size() + ",notExistPath=" + notExistPaths.size());
                }
                // The repository call runs only when some media row is to be deleted;
                // recent-play-only misses are not reported on their own.
                if (!deletePaths.isEmpty()) {
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).deleteNotExistsData(deletePaths, notExistPaths);
                }
            } catch (Throwable throwable) {
            }
        });
    }


    /**
     * Same flow as deleteNoExits, but the candidate rows come from DAO queries filtered by the
     * given ids. Each returned path is deleted as returned, without a File.exists check here.
     */
    public void deleteNoExitsByIds(Set<Long> ids) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "deleteNoExits start");
                }

                List<String> recentSyncPaths = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMusicNotExistPaths(ids);
                recentSyncPaths.addAll(AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getVideoNotExistPaths(ids));

                List<String> recentPlayListPaths = AppDatabase.getInstance(StorageHelper.getInstance()).recentPlayListDao().getAllRecentPlayList(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);

                List<String> deletePaths = new ArrayList<>();
                List<String> notExistPaths = new ArrayList<>();
                for (String path : recentSyncPaths) {
                    deletePaths.add(path);
                    notExistPaths.add(path);
                    knownFilePaths.remove(path);
                    favoritePaths.remove(path);
                }
                //除了数据库Recent,还有播放记录的队列
                for (String path : recentPlayListPaths) {
                    if (!notExistPaths.contains(path)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            notExistPaths.add(path);
                        } else {
                            notExistPaths.remove(path);
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "deleteNoExits needDelete=" + deletePaths.size() + ",notExistPath=" + notExistPaths.size());
                }
                if (!deletePaths.isEmpty()) {
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).deleteNotExistsData(deletePaths, notExistPaths);
                }
            } catch (Throwable throwable) {
            }
        });
    }

    /**
     * Full sweep. Every music and video path is checked with File.exists, and missing ones are
     * deleted and removed from the shared sets. Recent-play entries from the last seven days that
     * point at missing files are reported alongside them.
     */
    public void deleteNoExits() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "deleteNoExits start");
                }

                List<String> recentSyncPaths = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMusicPaths();
                recentSyncPaths.addAll(AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getVideoPaths());

                List<String> recentPlayListPaths = AppDatabase.getInstance(StorageHelper.getInstance()).recentPlayListDao().getAllRecentPlayList(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);

                List<String> deletePaths = new ArrayList<>();
                List<String> notExistPaths = new ArrayList<>();
                for (String path : recentSyncPaths) {
                    File file = new File(path);
                    if (!file.exists()) {
                        deletePaths.add(path);
                        notExistPaths.add(path);
                        knownFilePaths.remove(path);
                        favoritePaths.remove(path);
                    }
                }
                //除了数据库Recent,还有播放记录的队列
                for (String path : recentPlayListPaths) {
                    if (!notExistPaths.contains(path)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            notExistPaths.add(path);
                        } else {
                            notExistPaths.remove(path);
                        }
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "deleteNoExits needDelete=" + deletePaths.size() + ",notExistPath=" + notExistPaths.size());
                }
                if (!deletePaths.isEmpty()) {
                    MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).deleteNotExistsData(deletePaths, notExistPaths);
                }
            } catch (Throwable throwable) {
            }
        });
    }

    /**
     * Builds an entity from a document. It returns null when the mapped path is already known or
     * the MIME type, derived from the display name, is neither video nor audio. On success the
     * path is added to knownFilePaths, so a document reached twice in one scan yields one entity.
     */
    private MediaEntity documentFileToMusicEntity(DocumentFile documentFile) {
        String filePath = getFilePathFromTreeUri(documentFile.getUri());
        if (knownFilePaths.contains(filePath)) {
            return null;
        }
        MediaEntity mediaEntity = null;
        String name = DocumentUris.getDisplayNameByFilePath(filePath);
        String mimeType = MimeTypeUtils.getMimeType(name);
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "documentFileToMusicEntity mimeType=" + mimeType + ",name=" + name);
        }
        if (mimeType.startsWith("video/")) {
            mediaEntity = new VideoEntity();
        } else if (mimeType.startsWith("audio/")) {
            mediaEntity = new MusicEntity();
        }
        if (mediaEntity != null) {
            knownFilePaths.add(filePath);
            mediaEntity.setFilePath(filePath);
            String parentPath = CommonFileUtil.getParentDirByAbsolutePath(filePath);
            String parentName = CommonFileUtil.getFileNameByAbsolutePath(parentPath);
            mediaEntity.setDir(parentName);
            mediaEntity.setDirPath(parentPath);
            mediaEntity.setDisplayName(name);
            mediaEntity.setTitle(MxSuffixUtils.removeMxSuffixForFileName(name));
            if (TextUtils.isEmpty(mediaEntity.getTitle())) {
                mediaEntity.setTitle(mediaEntity.getDisplayName());
            }
            mediaEntity.setSize(documentFile.length());
            mediaEntity.setDate(documentFile.lastModified());
            mediaEntity.setCheckedDuration(false);
            // The id comes from the uri hash with int arithmetic and is never positive. Even for
            // Integer.MIN_VALUE, Math.abs returns MIN_VALUE and negating it wraps back to
            // MIN_VALUE. This keeps these ids apart from the positive media-store _ID values.
            mediaEntity.setSysId(-Math.abs(documentFile.getUri().hashCode()));
            mediaEntity.setUri(documentFile.getUri().toString());
            if (mediaEntity instanceof MusicEntity) {
                ((MusicEntity) mediaEntity).setFavorites(favoritePaths.contains(mediaEntity.getFilePath()));
            }
        }
        return mediaEntity;
    }

    /**
     * Handles single-document uris the user granted, on API 30 and above. The runnable is called
     * exactly once: immediately for null or empty input, otherwise on the scan thread once the
     * insert call returns, or with nothing inserted when no uri produced an entity.
     */
    @RequiresApi(api = 30)
    public void uploadAudioByAuthedUriList(List<Uri> uris, Runnable runnable) {
        if (uris == null || uris.isEmpty()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<MediaEntity> list = new ArrayList<>();
            for (Uri uri : uris) {
                // Documents that cannot be opened are skipped instead of failing the whole list.
                DocumentFile documentFile = DocumentFile.fromSingleUri(StorageHelper.getInstance(), uri);
                if (documentFile == null) {
                    continue;
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "uploadAudioByAuthedUriList uri=" + uri + ",documentFile=" + documentFile.getUri());
                }
                MediaEntity mediaEntity = documentFileToMusicEntity(documentFile);
                if (mediaEntity != null) {
                    list.add(mediaEntity);
                }
            }
            if (!list.isEmpty()) {
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).insertNewMusicList(list, () -> {
                    updateMxxDurationOrArtists();
                    deleteNoExits();
                });
            }
            if (runnable != null) {
                runnable.run();
            }
        });
    }


    /**
     * Fills file properties for music or video entities. The favourite flag is set only on music,
     * from whether firstPathList holds the path. Any other MusixEntity subtype gives null.
     */
    private MediaEntity getMediaEntity(MusixEntity mediaEntity, HashSet<String> firstPathList, File file) {
        String path = file.getPath();
        if (mediaEntity instanceof MusicEntity) {
            MusicEntity musicEntity = (MusicEntity) mediaEntity;
            setMediaFileProperties(musicEntity, file, path);
            musicEntity.setFavorites(firstPathList.contains(path));
            return musicEntity;
        } else if (mediaEntity instanceof VideoEntity) {
            VideoEntity videoEntity = (VideoEntity) mediaEntity;
            setMediaFileProperties(videoEntity, file, path);
            return videoEntity;
        }
        return null;
    }

    /**
     * Fills the fields shared by music and video from a java.io.File. The title is the file name
     * with the suffix removed by MxSuffixUtils, falling back to the full name when that is empty.
     * The id is the negated absolute path hash, and the uri uses the file scheme.
     */
    private void setMediaFileProperties(MediaEntity musicEntity, File file, String path) {
        musicEntity.setFilePath(path);
        String parentPath = CommonFileUtil.getParentDirByAbsolutePath(path);
        String parentName = CommonFileUtil.getFileNameByAbsolutePath(parentPath);
        musicEntity.setDir(parentName);
        musicEntity.setDirPath(parentPath);
        musicEntity.setDisplayName(file.getName());
        String mxxTitle = MxSuffixUtils.removeMxSuffixForFileName(file.getName());
        musicEntity.setTitle(TextUtils.isEmpty(mxxTitle) ? file.getName() : mxxTitle);
        musicEntity.setSize(file.length());
        musicEntity.setDate(file.lastModified());
        musicEntity.setCheckedDuration(false);
        musicEntity.setSysId(-Math.abs(path.hashCode()));
        musicEntity.setUri(String.valueOf(Uri.fromFile(file)));
    }

    /**
     * Returns null for directories, names ending in .apk, and paths already in filePathList. A
     * name ending in .mvx becomes a VideoEntity; any other file becomes a MusicEntity without an
     * extension check.
     */
    @Nullable
    private MediaEntity createMusicEntityFromFile(HashSet<String> firstPathList, HashSet<String> filePathList, File file) {
        if (file.getName().endsWith(".apk") || file.isDirectory()) {
            return null;
        }
        String path = file.getPath();
        if (filePathList.contains(path)) {
            return null;
        }
        if (file.getName().endsWith(".mvx")) {
            return getMediaEntity(new VideoEntity(), firstPathList, file);
        } else {
            return getMediaEntity(new MusicEntity(), firstPathList, file);
        }
    }

    /**
     * Lists only the directory's direct children. listFiles returns null when the directory is
     * missing or unreadable, and then nothing is added.
     */
    private void uploadMxxFromCacheDir(List<MediaEntity> list, File dir) {
        //inner cache file
        File[] array = dir.listFiles();
        if (array != null) {
            for (File file : array) {
                MediaEntity mediaEntity = createMusicEntityFromFile(favoritePaths, knownFilePaths, file);
                if (mediaEntity != null) {
                    if (LogUtils.debugEnabled) {
                        Log.d("AudioManager", "uploadMxx file=" + file.getName() + ",getDisplayName=" + mediaEntity.getDisplayName() + ",getTitle=" + mediaEntity.getTitle() + ",getUri=" + mediaEntity.getUri() + ",getSysId=" + mediaEntity.getSysId());
                    }
                    list.add(mediaEntity);
                }
            }
        }
    }

    /**
     * Walks every persisted tree permission, skipping single-document grants and trees that cannot
     * be opened. Any exception ends the walk, but entities already added to list stay there.
     */
    @RequiresApi(24)
    private void uploadMediaFromAuthDirectory(List<MediaEntity> list) {
        try {
            long maxFileModifiedFromDb = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).loadLatestFileDate();
            List<UriPermission> uriPermissionList = StorageHelper.getInstance().getContentResolver().getPersistedUriPermissions();
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "uploadMediaFromAuthDirectory size=" + uriPermissionList.size());
            }
            for (UriPermission uriPermission : uriPermissionList) {
                Uri uri = uriPermission.getUri();
                if (!DocumentsContract.isTreeUri(uri)) {
                    continue;
                }
                DocumentFile documentFile = DocumentFile.fromTreeUri(StorageHelper.getInstance(), uri);
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "uploadMediaFromAuthDirectory uri=" + uri + ",filePathList=" + knownFilePaths.size() + ",documentFile=" + documentFile);
                }
                if (documentFile == null) {
                    continue;
                }
                findNeedFiles(list, knownFilePaths, documentFile, maxFileModifiedFromDb);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "uploadMediaFromAuthDirectory e=", e);
            }
        }
    }

    /**
     * Recurses through a document tree, mapping each child to a filesystem path. Children whose
     * path is known, or whose name is empty, starts with "." or ends with ".xab", are skipped.
     * Whether to recurse or build an entity is decided by java.io.File at the mapped path, so a
     * child that path does not reach is ignored.
     */
    private void findNeedFiles(List<MediaEntity> list, HashSet<String> filePathList, DocumentFile parent, long maxFileModifiedFromDb) {
        DocumentFile[] children = parent.listFiles();
        for (DocumentFile documentFile : children) {
            if (documentFile == null) {
                continue;
            }
            String filePath = getFilePathFromTreeUri(documentFile.getUri());
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "createMusicEntityFromAuthDirectory filePathList contains=" + filePathList.contains(filePath) + ",filepath=" + filePath);
            }
            if (filePathList.contains(filePath)) {
                continue;
            }
            File file = new File(filePath);
            String name = file.getName();
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "createMusicEntityFromAuthDirectory isDirectory=" + file.isDirectory() + ",fileName=" + name + ",filepath=" + filePath);
            }
            if (TextUtils.isEmpty(name) || name.startsWith(".") || name.startsWith(".akk") || name.startsWith(".apk") || name.endsWith(".xab")) {
                continue;
            }
            if (file.isDirectory()) {
                findNeedFiles(list, filePathList, documentFile, maxFileModifiedFromDb);
            } else if (file.isFile()) {
                createMusicEntityFromAuthDirectory(list, filePathList, documentFile, maxFileModifiedFromDb);
            }
        }
    }

    /**
     * Accepts only paths ending in a suffix from mediaExtensions, then leaves the audio or video
     * decision to documentFileToMusicEntity. For example, "clip.mp4" passes the suffix test and
     * becomes a VideoEntity if its MIME type starts with video/, while "notes.txt" is rejected
     * here.
     */
    private void createMusicEntityFromAuthDirectory(List<MediaEntity> list, HashSet<String> filePathList, DocumentFile documentFile, long maxFileModifiedFromDb) {
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "createMusicEntityFromAuthDirectory uri=" + documentFile.getUri());
        }
        String filePath = getFilePathFromTreeUri(documentFile.getUri());
        if (LogUtils.debugEnabled) {
            Log.e("AudioManager", "createMusicEntityFromAuthDirectory contains=" + filePathList.contains(filePath) + ",filePath=" + filePath);
        }
        if (filePathList.contains(filePath)) {
            return;
        }
        boolean result = false;

        for (String item : mediaExtensions) {
            if (filePath.endsWith(item)) {
                // If the filename ends with a valid extension, we will store it.
                result = true;
                break;
            }
        }
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "createMusicEntityFromAuthDirectory isNeedLoad=" + result + ",filePath=" + filePath);
        }
        if (!result) {
            return;
        }
        if (LogUtils.debugEnabled) {
            Log.d("AudioManager", "createMusicEntityFromAuthDirectory file last modified=" + documentFile.lastModified() + ",maxFileModifiedFromDb=" + maxFileModifiedFromDb);
        }
        MediaEntity mediaEntity = documentFileToMusicEntity(documentFile);
        if (mediaEntity != null) {
            list.add(mediaEntity);
        }
    }

    /**
     * Splits the document id at colons. A "primary" volume maps to the external root; any other
     * volume maps to the card root. For example, "primary:Music/a.mp3" becomes the external root
     * plus "/Music/a.mp3".
     */
    private String getFilePathFromTreeUri(Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        if (TextUtils.equals(split[0], "primary")) {
            return CommonFileUtil.getExternalRootPath() + "/" + split[1];
        } else {
            return CommonFileUtil.sdCardRootPath + "/" + split[1];
        }
    }


    /**
     * The do/while(false) lets break jump to the end while finally still closes the cursor. Errors
     * are swallowed, and rows read before a failure stay in the maps. The values are keyed by
     * media-store _ID.
     */
    private void uploadAudioFromMediaDb(long sysId, Map<Long, String> mp3ArtistMap, Map<Long, Long> mp3DurationMap) {
        Cursor cur = null;
        do {
            try {
                cur = getAudioCursor(sysId);
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "getAudioCursor updateLocalMusic cur=" + cur);
                }
                if (cur == null) {
                    break;
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "getAudioCursor updateLocalMusic getCount=" + cur.getCount());
                }
                while (cur.moveToNext()) {
                    long sysId1 = cur.getLong(0);
                    String artist = cur.getString(1);
                    long duration = cur.getLong(2);
                    if (LogUtils.debugEnabled) {
                        Log.d("AudioManager", "getAudioCursor updateLocalMusic mxId=" + sysId1 + ",duration=" + duration + ",artist=" + artist);
                    }
                    mp3ArtistMap.put(sysId1, artist);
                    mp3DurationMap.put(sysId1, duration);
                }
            } catch (Throwable e) {
            } finally {
                IoUtils.closeQuietly(cur);
            }
        } while (false);
    }

    /**
     * Seeds the shared sets and the per-id maps from the database. For an id present in both
     * tables, music values take priority: video values only fill ids not yet present. Favourites
     * come only from music rows. An exception stops seeding partway, leaving partly filled sets.
     */
    private void getSelfMusicAndFavorites(Map<Long, String> mp3ArtistMap, Map<Long, Long> mp3DurationMap, Map<Long, String> dbTitleMap) {
        try {
            List<SimpleMusicEntity> selfList = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMusics();
            List<SimpleMediaEntity> selfVideoList = AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getVideos();
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "getSelfMusicAndFavorites selfList=" + selfList.size());
            }
            for (SimpleMusicEntity musicEntity : selfList) {
                if (musicEntity.isFavorites()) {
                    favoritePaths.add(musicEntity.getFilePath());
                }
                knownFilePaths.add(musicEntity.getFilePath());
                mp3ArtistMap.put(musicEntity.getSysId(), musicEntity.getArtist());
                mp3DurationMap.put(musicEntity.getSysId(), musicEntity.getDuration());
                dbTitleMap.put(musicEntity.getSysId(), musicEntity.getTitle());
            }
            for (SimpleMediaEntity musicEntity : selfVideoList) {
                knownFilePaths.add(musicEntity.getFilePath());
                if (!mp3ArtistMap.containsKey(musicEntity.getSysId())) {
                    mp3ArtistMap.put(musicEntity.getSysId(), musicEntity.getArtist());
                }
                if (!mp3DurationMap.containsKey(musicEntity.getSysId())) {
                    mp3DurationMap.put(musicEntity.getSysId(), musicEntity.getDuration());
                }
                if (!dbTitleMap.containsKey(musicEntity.getSysId())) {
                    dbTitleMap.put(musicEntity.getSysId(), musicEntity.getTitle());
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("AudioManager", "getSelfMusicAndFavorites favorites=" + favoritePaths.size() + ",filePathList=" + knownFilePaths.size());
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Adds one downloaded file straight away, outside a scan. Empty sets are passed, so the file
     * is not skipped even if its path is already known. A positive duration is used as given;
     * otherwise it is read from the file. Directories and .apk names produce nothing.
     */
    public void insertDownloadCacheFile(String path, long duration, String artist, String coverUrl) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            File file = new File(path);
            MediaEntity musicEntity = createMusicEntityFromFile(new HashSet<String>(), new HashSet<String>(), file);
            if (musicEntity != null) {
                musicEntity.setDuration(duration > 0 ? duration : CommonFileUtil.getVideoDuration(path, null));
                musicEntity.setCheckedDuration(true);
                musicEntity.setCoverUrl(coverUrl);
                musicEntity.setArtist(artist);
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "insertDownloadCacheFile getDisplayName=" + musicEntity.getDisplayName() + ",getTitle=" + musicEntity.getTitle() + ",getUri=" + musicEntity.getUri() + ",getSysId=" + musicEntity.getSysId()+",duration="+duration);
                }
                MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).insertNewMedia(musicEntity);
            }
        });
    }

}
