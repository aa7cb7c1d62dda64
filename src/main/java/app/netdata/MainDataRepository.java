/*
 * Acts as the single access layer between the UI, player and download code and the app database,
 * turning each request into a DAO call. Reads return LiveData, Paging streams or plain lists, and
 * any thrown error becomes an empty list, a LiveData, an empty string, zero, false or null. Most
 * writes are posted to the disk executor and their errors are swallowed, so callers get no
 * completion signal unless a callback is passed. Audio listings share three filter values read
 * from preferences, and the sort preference picks between a date-ordered and a default query.
 * Playback hooks record recent plays and check whether files still exist, then purge stale rows
 * from the music, video, download-history, playlist, recent-play and lyrics tables.
 */
package app.netdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.MediaItem;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.paging.PagingSource;

import app.dao2.ResultCallback;
import app.player.PlayerLiveDataHolder;
import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.LocalSearchEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.dao.entity.RecentPlayListEntity;
import app.media.browser.MediaLibraryLoader;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.manager.AudioFileUtil;
import com.ralriren.ui.offline.AudioRecordConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The database is the record's only component and carries the instance's state; most DAO calls
 * below go through it, but checkAndUpdateHistoryUriIfNeeded fetches AppDatabase.getInstance itself
 * for its lookups.
 */
public record MainDataRepository(AppDatabase mDatabase) {
    private static final String TAG = "MainDataRepository";

    /**
     * Fixed once at class load: 30 on a low-RAM device, 60 otherwise. It sets the page and initial
     * load size of every Pager below and the slice width in
     * getCurrentPageListByPositionFromDataList.
     */
    public static final int pageSize = DeviceInfo3.isLowRamDevice() ? 30 : 60;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed repository and not a partly published reference.
     */
    public static volatile MainDataRepository instance;

    /**
     * Double-checked creation: only the first call's database is kept, and later calls return the
     * existing instance and ignore their argument. The second null check inside the lock stops two
     * threads that both passed the outer check from building two repositories.
     */
    public static MainDataRepository getInstance(final AppDatabase database) {
        if (instance == null) {
            synchronized (MainDataRepository.class) {
                if (instance == null) {
                    instance = new MainDataRepository(database);
                }
            }
        }
        return instance;
    }

    /**
     * Three independent deletes, each in its own try, so a failure in the music table still lets
     * the recent-play and playlist tables be cleaned. Errors are only logged when debug logging is
     * on. It is reached only through deleteFromXd, which runs it on the disk executor.
     */
    private void deleteFromXdRecord() {
        try {
            mDatabase.musicDao().deleteFromXD();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "musicDao deleteFromXD", e);
            }
        }
        try {
            mDatabase.recentPlayListDao().deleteFromXd();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "recentPlayListDao deleteFromXD", e);
            }
        }
        try {
            mDatabase.playListDao().deleteFromXd();
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "playListDao deleteFromXD", e);
            }
        }
    }

    /**
     * Produces a LIKE pattern by wrapping the recording folder in % when the recording-filter
     * preference is on; otherwise it returns an empty string, which is passed on to the DAO
     * unchanged.
     */
    private String getAudioRecordFilter() {
        return PreferenceManager.isHasAudioRecordFilter() ? "%" + AudioRecordConfig.getAudioRecordPath() + "%" : "";
    }

    /**
     * The first filter argument of the audio queries is 102400 when the audio-filter preference is
     * on and 1 when it is off.
     */
    private int getAudioSizeFilter() {
        return PreferenceManager.isHasAudioFilter() ? 102400 : 1;
    }

    /**
     * Keyed on the same recording-filter preference as getAudioRecordFilter, so the two patterns
     * are always switched on or off together.
     */
    private String getWaAudioFilter() {
        return PreferenceManager.isHasAudioRecordFilter() ? "%" + "Media/WhatsApp Audio/Sent" + "%" : "";
    }

    private void afterFileDeleteRemovePlayingListByPath(final List<String> needDelete) {
    }

    /**
     * Factory for the Pager in loadPlaylistPage; Paging calls it again for every new generation
     * after invalidation, so each call builds a fresh source with the current sort preference and
     * filter values. It returns null if the DAO call throws.
     */
    private PagingSource<Integer, MusicEntity> loadPlaylistPageData() {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.musicDao().loadAllPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter()) :
                    mDatabase.musicDao().loadAllPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A null or empty keyword falls back to the full-list queries, giving the same result as the
     * no-argument overload. Any other keyword is passed to the DAO as given, without the %
     * wrapping that loadSearchData adds.
     */
    private PagingSource<Integer, MusicEntity> loadPlaylistPageData(final String keywords) {
        try {
            if (TextUtils.isEmpty(keywords)) {
                return PreferenceManager.isSortByDate() ?
                        mDatabase.musicDao().loadAllPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter()) :
                        mDatabase.musicDao().loadAllPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
            }
            return PreferenceManager.isSortByDate() ?
                    mDatabase.musicDao().loadPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords) :
                    mDatabase.musicDao().loadPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Video counterpart of loadPlaylistPageData, sending the same three audio filter values to the
     * video DAO's queries.
     */
    private PagingSource<Integer, VideoEntity> loadVideoListPageData() {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.videoDao().loadAllPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter()) :
                    mDatabase.videoDao().loadAllPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike loadPlaylistPageData(String), there is no empty-keyword fallback here; the keyword
     * always goes to the keyword queries as given.
     */
    private PagingSource<Integer, VideoEntity> loadVideoSearchOfflinePageData(final String keywords) {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.videoDao().loadPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords) :
                    mDatabase.videoDao().loadPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same queries as the keyword branch of loadPlaylistPageData(String), but an empty keyword is
     * passed through rather than switched to the full-list query.
     */
    private PagingSource<Integer, MusicEntity> loadSearchOfflinePageData(final String keywords) {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.musicDao().loadPlaylistAudioPageDataSortByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords) :
                    mDatabase.musicDao().loadPlaylistAudioPageData(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter(), keywords);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The insert runs later on the disk executor and any error is dropped, so the caller cannot
     * tell whether the row was written.
     */
    public void insertToPlaylist(final PlayListEntity playListEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playListDao().add(playListEntity);
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * On failure it returns a LiveData that already holds an empty list, so observers still
     * receive one value instead of waiting forever.
     */
    public LiveData<List<PlayListEntity>> getSelectPlayList(final String listTitle) {
        try {
            return mDatabase.playListDao().getMusicPlayListByListTitle(listTitle);
        } catch (Throwable e) {
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    /**
     * A null list is checked inside the task and simply skipped; update errors are swallowed.
     */
    public void updatePlaylist(final List<PlayListEntity> playListEntities) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            if (playListEntities != null) {
                try {
                    mDatabase.playListDao().update(playListEntities);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and wraps the keyword in % for a substring match,
     * so "rock" becomes "%rock%". Java string concatenation turns a null keyword into "%null%".
     */
    public List<MusicEntity> loadSearchData(final String keywords) {
        try {
            return mDatabase.musicDao().getMusicFromSearch("%" + keywords + "%");
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous lookup by both uri and path; it returns null if the query throws.
     */
    public MusicEntity getMusicByUri(final String uri, final String path) {
        try {
            return mDatabase.musicDao().getMusicByUri(uri, path);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * An error returns an empty string, so callers receive the same value for a failed query as
     * for an empty one.
     */
    public String getUriByPath(final String path) {
        try {
            return mDatabase.musicDao().getUriByPath(path);
        } catch (Throwable e) {
            return "";
        }
    }

    public MusicEntity getMusicByPath(final String path) {
        try {
            return mDatabase.musicDao().getMusicByPath(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Routes by runtime type to the music or video table; a MediaEntity of any other type is
     * skipped without an error.
     */
    public void insertNewMedia(final MediaEntity mediaEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                if (mediaEntity instanceof MusicEntity) {
                    mDatabase.musicDao().insert(Collections.singletonList((MusicEntity) mediaEntity));
                } else if (mediaEntity instanceof VideoEntity) {
                    mDatabase.videoDao().insert(Collections.singletonList((VideoEntity) mediaEntity));
                }
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * The list must not be null. An empty list runs the callback at once on the caller's thread;
     * otherwise the callback runs on the disk executor after the inserts. For example, three music
     * and two video entities give one music insert of three rows and one video insert of two rows.
     */
    public void insertNewMusicList(final List<MediaEntity> mediaEntities, final Runnable runnable) {
        if (mediaEntities.isEmpty()) {
            runnable.run();
            return;
        }
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                List<MusicEntity> musicEntityList = new ArrayList<>();
                List<VideoEntity> videoEntityList = new ArrayList<>();
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "insertNewMusicList musicEntities=" + mediaEntities.size());
                }
                // Entities that are neither MusicEntity nor VideoEntity fall through both branches
                // and are not inserted anywhere.
                for (MediaEntity entity : mediaEntities) {
                    if (entity instanceof MusicEntity) {
                        musicEntityList.add((MusicEntity) entity);
                    } else if (entity instanceof VideoEntity) {
                        videoEntityList.add((VideoEntity) entity);
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d("AudioManager", "insertNewMusicList musicEntityList=" + musicEntityList.size() + ",videoEntityList=" + videoEntityList.size());
                }
                // Empty batches are skipped, so a list holding only videos makes no music insert
                // call.
                if (!musicEntityList.isEmpty()) {
                    mDatabase.musicDao().insert(musicEntityList);
                }
                if (!videoEntityList.isEmpty()) {
                    mDatabase.videoDao().insert(videoEntityList);
                }
                // Reached only if both inserts succeeded; if either throws, the callback never
                // runs. Because it sits inside the same try, an exception from the callback itself
                // is swallowed too.
                runnable.run();
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * Catches Exception rather than Throwable, so an Error thrown by the insert leaves the task
     * and reaches the executor.
     */
    public void insertDownloaded(final DownloadHistoryEntity downloadHistoryEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadHistoryDao().insert(Collections.singletonList(downloadHistoryEntity));
            } catch (Exception ingored) {
            }
        });
    }

    /**
     * Writes the whole list in one DAO call on the disk executor; checkAndUpdateDownloadedErrorUri
     * and playMusic(DownloadHistoryEntity) save their changes through it.
     */
    public void updateDownloaded(final List<DownloadHistoryEntity> downloadHistoryEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadHistoryDao().updateList(downloadHistoryEntity);
            } catch (Exception ingored) {
            }
        });
    }

    /**
     * Extracts the id used to key online plays. A null or empty uri gives "". Otherwise the text
     * before the first & is kept and, if it contains "v=", only what follows the first "v=":
     * "watch?v=abc&t=5" becomes "watch?v=abc" and then "abc". A uri without "v=" is returned as
     * the text before its first &.
     */
    private String getFileId(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        uri = uri.split("&")[0];
        if (uri.contains("v=")) {
            uri = uri.substring(uri.indexOf("v=") + 2);
        }

        return uri;
    }

    /**
     * Posted to the local-scan executor. It first derives the path, uri, online and radio flags
     * and the th_id, then publishes the playing key, then picks one of three branches. Each branch
     * looks up an existing recent-play row on the scan thread and does its update or insert in a
     * separate disk-executor task.
     */
    public void updateRecentPlayTime(final MediaItem mediaItem) {

        AppExecutors.getInstance().localScanIo().execute(() -> {

            try {
                // The metadata extras win over localConfiguration. When both are absent, path
                // stays "", uri stays null and th_id stays "", and the early return below fires.
                Bundle bundle = mediaItem.mediaMetadata.extras;
                Uri uri = null;
                String path = "";
                String scheme = "";
                boolean isOnline = false;
                boolean isRadio = false;
                String thid = "";
                if (bundle != null) {
                    // A missing boolean key reads as false, so extras without "online" are treated
                    // as a local file.
                    isOnline = bundle.getBoolean("online");
                    isRadio = bundle.getBoolean("radio");
                    path = bundle.getString("path");
                    thid = bundle.getString("th_id");
                    uri = Uri.parse(bundle.getString("uri"));
                    // Online non-radio items are published by th_id and everything else by path;
                    // this happens before any database work, so the playing indicator changes even
                    // if the recent-list write later fails.
                    PlayerLiveDataHolder.setPlayingLiveData((isOnline && !isRadio) ? thid : path);
                } else if (mediaItem.localConfiguration != null) {
                    uri = mediaItem.localConfiguration.uri;
                    scheme = uri.getScheme();
                    path = uri.getPath();
                    // Only the http and https schemes count as online. Radio is decided purely by
                    // the uri text containing "watch?v=", and the id is cut from the same text by
                    // getFileId.
                    isOnline = Objects.equals(scheme, "http") || Objects.equals(scheme, "https");
                    isRadio = uri.toString().contains("watch?v=");
                    thid = getFileId(uri.toString());

                    PlayerLiveDataHolder.setPlayingLiveData((isOnline && !isRadio) ? thid : path);
                }

                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "updateRecentPlayTime path=" + path + ",th_id=" + thid + ",uri=" + uri);
                }

                // Stops only when all three keys are missing; any one of them is enough to go on
                // to a branch.
                if (TextUtils.isEmpty(path) && uri == null && TextUtils.isEmpty(thid)) {
                    return;
                }

                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "updateRecentPlayTime scheme=" + scheme + ",path=" + path + ",uri=" + uri);
                }
                // Not online is keyed by path. Online and not radio is keyed by th_id. Online
                // radio is keyed by the uri string, looked up through the path-keyed DAO methods.
                if (!isOnline) {
                    String needDeleteFilePath = path;
                    // The lookup runs on the scan thread and its result is captured into the disk
                    // task. A value above 0 means a row exists, which is then only re-timed.
                    long exitsId = mDatabase.recentPlayListDao().getPlayListItemByPath(path);
                    AppExecutors.getInstance().diskIo().execute(() -> {
                        if (exitsId > 0) {
                            try {
                                mDatabase.recentPlayListDao().updatePlayTimeByPath(System.currentTimeMillis(), needDeleteFilePath);
                            } catch (Throwable ignored) {
                            }
                        } else {
                            // A new local row wraps whatever music-table entry the path resolves
                            // to. addTime and playTime come from two separate clock reads, so they
                            // can differ by a few milliseconds.
                            MusicEntity musicEntity = mDatabase.musicDao().getMusicByPath(needDeleteFilePath);
                            RecentPlayListEntity entity = new RecentPlayListEntity();
                            entity.setAddTime(System.currentTimeMillis());
                            entity.setMusicEntity(musicEntity);
                            entity.setPlayTime(System.currentTimeMillis());
                            try {
                                mDatabase.recentPlayListDao().add(entity);
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                } else if (!isRadio) {
                    // Online plays are found by th_id; the update below also rewrites the stored
                    // uri string alongside the play time.
                    long exitsId = mDatabase.recentPlayListDao().getPlayListItemByYbId(thid);
                    if (LogUtils.debugEnabled) {
                        Log.e(TAG, "updateRecentPlayTime exitsId=" + exitsId);
                    }
                    String thid2 = thid;
                    Uri finalUri1 = uri;
                    AppExecutors.getInstance().diskIo().execute(() -> {
                        if (exitsId > 0) {
                            try {
                                mDatabase.recentPlayListDao().updatePlayTimeByYbId(System.currentTimeMillis(), String.valueOf(finalUri1), thid2);
                            } catch (Throwable ignored) {
                            }
                        } else {
                            // With no existing row, a MusicEntity is built from the media metadata
                            // alone, since online items have no music-table entry to reuse. The
                            // th_id, the uri and the title are copied into the online-specific
                            // fields.
                            MusicEntity musicEntity = new MusicEntity();
                            musicEntity.setTitle((String) mediaItem.mediaMetadata.title);
                            musicEntity.setArtist((String) mediaItem.mediaMetadata.artist);
                            if (mediaItem.mediaMetadata.artworkUri != null) {
                                musicEntity.setCoverUrl(mediaItem.mediaMetadata.artworkUri.toString());
                            }
                            musicEntity.setYtFileId(thid2);
                            musicEntity.setYtTitle(musicEntity.getTitle());
                            musicEntity.setYtUrl(String.valueOf(finalUri1));
                            musicEntity.setSite_id(1);
                            musicEntity.setChecked(true);
                            musicEntity.setOnline(true);
                            musicEntity.setUri(String.valueOf(finalUri1));
                            RecentPlayListEntity entity = new RecentPlayListEntity();
                            entity.setAddTime(System.currentTimeMillis());
                            entity.setMusicEntity(musicEntity);
                            entity.setPlayTime(System.currentTimeMillis());
                            try {
                                mDatabase.recentPlayListDao().add(entity);
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                } else {
                    // String.valueOf gives the text form of the uri. That same string is the key
                    // for the lookup, the update and the stored row in this branch.
                    String uri2 = String.valueOf(uri);

                    long exitsId = mDatabase.recentPlayListDao().getPlayListItemByPath(uri2);
                    if (LogUtils.debugEnabled) {
                        Log.e(TAG, "updateRecentPlayTime exitsId=" + exitsId);
                    }

                    AppExecutors.getInstance().diskIo().execute(() -> {
                        if (exitsId > 0) {
                            try {
                                mDatabase.recentPlayListDao().updatePlayTimeByPath(System.currentTimeMillis(), uri2);
                            } catch (Throwable ignored) {
                            }
                        } else {
                            MusicEntity musicEntity = new MusicEntity();
                            musicEntity.setTitle((String) mediaItem.mediaMetadata.title);
                            musicEntity.setArtist((String) mediaItem.mediaMetadata.artist);
                            if (mediaItem.mediaMetadata.artworkUri != null) {
                                musicEntity.setCoverUrl(mediaItem.mediaMetadata.artworkUri.toString());
                            }
                            musicEntity.setChecked(true);
                            musicEntity.setOnline(true);
                            musicEntity.setRadio(true);
                            // The stream uri is stored as the file path as well as the uri, the
                            // same string that this branch passes to getPlayListItemByPath and
                            // updatePlayTimeByPath.
                            musicEntity.setFilePath(uri2);
                            musicEntity.setUri(uri2);
                            RecentPlayListEntity entity = new RecentPlayListEntity();
                            entity.setAddTime(System.currentTimeMillis());
                            entity.setMusicEntity(musicEntity);
                            entity.setPlayTime(System.currentTimeMillis());
                            try {
                                mDatabase.recentPlayListDao().add(entity);
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * Records a song of the older music service in the recent list, as a played media item is.
     */
    public void updatePlaylistPlayTime(PlayListEntity playListEntity, String listType) {
        // Only entries that pass PlayListEntity.canUse are recorded. The music entity is turned
        // into a MediaItem through MediaLibraryLoader and sent down the same path as a played
        // item, so it is keyed and stored exactly as in updateRecentPlayTime.
        if (PlayListEntity.canUse(playListEntity)) {
            updateRecentPlayTime(MediaLibraryLoader.fromAudioEntity(playListEntity.getMusicEntity(), false));
        }
    }

    /**
     * PagingConfig arguments are page size, prefetch distance 10, placeholders on, and an initial
     * load of one page instead of Paging's default of three pages. Any failure while building the
     * pager yields a LiveData holding empty PagingData.
     */
    public LiveData<PagingData<MusicEntity>> loadPlaylistPage() {
        try {
            return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(pageSize, 10, true, pageSize), this::loadPlaylistPageData));
        } catch (Throwable e) {
            return new MutableLiveData<>(PagingData.empty());
        }
    }

    /**
     * The keyword is captured once, so every regenerated source repeats the same search; a new
     * keyword needs a new call and a new pager.
     */
    public LiveData<PagingData<MusicEntity>> loadPlaylistPage(final String keyword) {
        try {
            return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(pageSize, 10, true, pageSize),
                    () -> loadPlaylistPageData(keyword)));
        } catch (Throwable e) {
            return new MutableLiveData<>(PagingData.empty());
        }
    }

    /**
     * Same paging setup as loadPlaylistPage, with its sources taken from loadVideoListPageData.
     */
    public LiveData<PagingData<VideoEntity>> loadVideoListPage() {
        try {
            return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(pageSize, 10, true, pageSize), this::loadVideoListPageData));
        } catch (Throwable e) {
            return new MutableLiveData<>(PagingData.empty());
        }
    }

    /**
     * Pages video keyword results through loadVideoSearchOfflinePageData with the same
     * configuration as the audio pagers.
     */
    public LiveData<PagingData<VideoEntity>> loadVideoSearchPlaylistPage(final String keyword) {
        try {
            return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(pageSize, 10, true, pageSize), () -> loadVideoSearchOfflinePageData(keyword)));
        } catch (Throwable e) {
            return new MutableLiveData<>(PagingData.empty());
        }
    }

    /**
     * Audio keyword paging; unlike loadPlaylistPage(String), an empty keyword is not switched to
     * the full list.
     */
    public LiveData<PagingData<MusicEntity>> loadSearchPlaylistPage(final String keyword) {
        try {
            return PagingLiveData.getLiveData(new Pager<>(new PagingConfig(pageSize, 10, true, pageSize),
                    () -> loadSearchOfflinePageData(keyword)));
        } catch (Throwable e) {
            return new MutableLiveData<>(PagingData.empty());
        }
    }

    /**
     * Asks the DAO for the latest 100 search-history entries; on error it returns a LiveData
     * holding an empty list.
     */
    public LiveData<List<LocalSearchEntity>> getSearchHistory() {
        try {
            return mDatabase.localHistoryDao().findLatestData(100);
        } catch (Throwable e) {
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    /**
     * Returns the page-sized slice of the list that contains the current item. With pageSize 60, a
     * list of 150 and the item at index 130: page 2, start 120, end min(150, 180) = 150, giving 30
     * items. A null item, or one not found (indexOf gives -1, and -1 / 60 is 0 in Java), yields
     * the first page.
     */
    public static List<MusicEntity> getCurrentPageListByPositionFromDataList(final MusicEntity curMusicEntity, final List<MusixEntity> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        // 计算当前开始所属的页码.
        final int i = curMusicEntity == null ? 0 : list.indexOf(curMusicEntity);
        final int page = i / pageSize;
        final int start = page * pageSize;
        final int end = Math.min(list.size(), page * pageSize + pageSize);
        List<MusixEntity> mpl;
        try {
            // If subList throws, the result falls back to a one-item list holding only the current
            // entry.
            mpl = list.subList(start, end);
        } catch (Throwable e) {
            mpl = Collections.singletonList(list.get(i));
        }
        // Items that are not MusicEntity are mapped to null before
        // CollectionUtils.sublistMapperCompat builds the returned list.
        return CollectionUtils.sublistMapperCompat(mpl,
                mpl_item -> mpl_item instanceof MusicEntity ? ((MusicEntity) mpl_item) : null);
    }

    /**
     * Synchronous read of the download-history audio list through getAudioLimit100; an error gives
     * an empty list.
     */
    public List<DownloadHistoryEntity> getDownloadedAudioList() {
        try {
            return mDatabase.downloadHistoryDao().getAudioLimit100();
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Only file-scheme uris are checked, and a null uri returns at once. On the scan thread, a
     * missing file deletes the history row by uri. An existing one looks up the media-store uri by
     * path, first in the music table and then in the video table, and writes the first non-empty
     * result back to the row by id.
     */
    public void checkAndUpdateHistoryUriIfNeeded(final DownloadHistoryEntity downloadHistoryEntity) {
        Uri uri = downloadHistoryEntity.getUri();
        if (uri == null || !"file".equals(uri.getScheme())) {
            return;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> {
            boolean isExits = AudioFileUtil.isContentUriExists(uri);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "DownloadHistoryEntity get Uri= " + uri + ",getFilePath=" + downloadHistoryEntity.getPath() + ",isContentUriExists=" + isExits);
            }
            if (!isExits) {
                deleteDownloadedByUri(uri.toString());
                return;
            }
            String realUri = AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().getMusicUriByPath(downloadHistoryEntity.getPath());
            if (TextUtils.isEmpty(realUri)) {
                realUri = AppDatabase.getInstance(StorageHelper.getInstance()).videoDao().getUriByPath(downloadHistoryEntity.getPath());
            }
            if (!TextUtils.isEmpty(realUri)) {
                updateUri(downloadHistoryEntity.getId(), realUri);
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "DownloadHistoryEntity uri=" + uri + ",realUri=" + realUri);
            }
        });
    }

    public void checkAndUpdateDownloadedErrorUri() {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                List<DownloadHistoryEntity> downloadHistoryEntityList = mDatabase.downloadHistoryDao().getDownloadedErrorVideos();
                if (!downloadHistoryEntityList.isEmpty()) {
                    List<DownloadHistoryEntity> saveList = new ArrayList<>();
                    for (DownloadHistoryEntity downloadHistoryEntity : downloadHistoryEntityList) {
                        downloadHistoryEntity.setUri(Uri.parse(downloadHistoryEntity.getUri().toString().replace("/audio/media", "/file")));
                        saveList.add(downloadHistoryEntity);
                    }
                    updateDownloaded(saveList);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Changes only the uri column of the history row with the given id, on the disk executor.
     */
    public void updateUri(final long id, final String uri) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadHistoryDao().updateUri(id, uri);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Runs on the calling thread; in this class it is called from inside disk-executor tasks. Each
     * of the four tables has its own try, so a failure in download history does not stop the
     * playlist, recent-play or lyrics deletes.
     */
    public void deleteDownloadAndPlayListByPath(final List<String> pathList) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "deleteDownloadAndPlayListByPath paths=" + pathList.size());
        }
        try {
            mDatabase.downloadHistoryDao().batchDeletePathList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByPath downloadHistoryDao=" + e);
            }
        }
        try {
            mDatabase.playListDao().batchDeletePathList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByPath playListDao=" + e);
            }
        }
        try {
            mDatabase.recentPlayListDao().batchDeletePathList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByPath recentPlayListDao=" + e);
            }
        }
        try {
            mDatabase.lyricsDao().batchDeletePathList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByPath lyricsDao=" + e);
            }
        }
        try {
            afterFileDeleteRemovePlayingListByPath(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "deleteDownloadAndPlayListByPath playing needDelete=e" + e);
            }
        }
    }

    /**
     * Uri-keyed variant: the list holds uri strings despite the parameter name, and it cleans
     * three tables with no lyrics step. Each delete is isolated as in the path version.
     */
    public void deleteDownloadAndPlayListByUri(final List<String> pathList) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "deleteDownloadAndPlayListByUri uris=" + pathList.size());
        }
        try {
            mDatabase.downloadHistoryDao().batchDeleteUriList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByUri downloadHistoryDao=" + e);
            }
        }
        try {
            mDatabase.playListDao().batchDeleteUriList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByUri playListDao=" + e);
            }
        }
        try {
            mDatabase.recentPlayListDao().batchDeleteUriList(pathList);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "deleteDownloadAndPlayListByUri recentPlayListDao=" + e);
            }
        }
    }

    /**
     * Removes history rows matching the uri string on the disk executor; used when a downloaded
     * file is found to be missing.
     */
    public void deleteDownloadedByUri(final String uri) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadHistoryDao().deleteByUri(uri);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Synchronous; returns null when the query throws.
     */
    public DownloadHistoryEntity getDownloadedFromUri(final String uri) {
        try {
            return mDatabase.downloadHistoryDao().selectDownloadedByUri(uri);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * On error it returns a LiveData with no value, so observers are never called.
     * getSelectPlayList instead delivers an empty list in that case.
     */
    public LiveData<List<ArtistsEntity>> getLocalArtists() {
        try {
            return mDatabase.musicDao().loadArtistsList(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * Chooses the date-sorted or default query by the sort preference and applies all three audio
     * filters.
     */
    public LiveData<List<MusicEntity>> getLocalSongsByArtists(final String artists) {
        try {
            return PreferenceManager.isSortByDate() ? mDatabase.musicDao().loadChildrenByArtistsSortDate(artists, getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter())
                    : mDatabase.musicDao().loadChildrenByArtists(artists, getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * A null keyword throws at trim() and ends in the empty-list catch. A blank keyword sends ""
     * as the pattern; any other keyword is wrapped untrimmed in %. With the recording filter off,
     * the overload taking only the size filter is used.
     */
    public List<ArtistsEntity> searchArtists(final String keyword) {
        try {
            return PreferenceManager.isHasAudioRecordFilter() ?
                    mDatabase.musicDao().searchArtists(TextUtils.isEmpty(keyword.trim()) ? "" : "%" + keyword + "%", getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter()) :
                    mDatabase.musicDao().searchArtists(TextUtils.isEmpty(keyword.trim()) ? "" : "%" + keyword + "%", getAudioSizeFilter());
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous list form of getLocalSongsByArtists, returning an empty list on error.
     */
    public List<MusicEntity> getSongsByArtists(final String curArtists) {
        try {
            return PreferenceManager.isSortByDate() ? mDatabase.musicDao().loadChildByArtistsSortDate(curArtists, getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter())
                    : mDatabase.musicDao().loadChildByArtists(curArtists, getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Folder listing with all three audio filters; an error gives a LiveData that never emits.
     */
    public LiveData<List<FolderEntity>> loadDirList() {
        try {
            return mDatabase.musicDao().loadFolderList(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * Folder children get only the size filter; the recording and WhatsApp patterns are not
     * applied here.
     */
    public LiveData<List<MusicEntity>> loadChildrenByDir(final String absoluteFilePath) {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.musicDao().loadChildrenByDirOrderByDate(absoluteFilePath, getAudioSizeFilter())
                    : mDatabase.musicDao().loadChildrenByDir(absoluteFilePath, getAudioSizeFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * Synchronous twin of loadChildrenByDir, with the same size-only filtering.
     */
    public List<MusicEntity> loadChildByDir(final String filepath) {
        try {
            return PreferenceManager.isSortByDate() ?
                    mDatabase.musicDao().loadChildByDirOrderByDate(filepath, getAudioSizeFilter())
                    : mDatabase.musicDao().loadChildByDir(filepath, getAudioSizeFilter());
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Substring match on folder name using all three audio filters.
     */
    public List<FolderEntity> searchFolder(final String keyword) {
        try {
            return mDatabase.musicDao().searchFolderByName("%" + keyword + "%", getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Substring match with only the size filter passed to the video query.
     */
    public List<VideoEntity> searchMv(final String keyword) {
        try {
            return mDatabase.videoDao().searchMv("%" + keyword + "%", getAudioSizeFilter());
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Video list with only the size filter, ordered by date when the sort preference says so.
     */
    public LiveData<List<VideoEntity>> getLocalOnlyMVList() {
        try {
            return PreferenceManager.isSortByDate() ? mDatabase.videoDao().getAllOnlyMVByDate(getAudioSizeFilter())
                    : mDatabase.videoDao().getAllOnlyMV(getAudioSizeFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * Under the scoped-storage condition only uri-keyed deletes run. Otherwise both uri and path
     * keys are purged from the music and video tables and from the related tables. A throw from a
     * music or video batch delete skips every later step, because only the related-table deletes
     * have their own try blocks.
     */
    public void deleteLocalDbMusicRecord(final List<String> path, final List<String> uri) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                if (StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy()) {
                    mDatabase.musicDao().batchDeleteUriList(uri);
                    mDatabase.videoDao().batchDeleteUriList(uri);
                    deleteDownloadAndPlayListByUri(uri);
                } else {
                    mDatabase.musicDao().batchDeleteUriList(uri);
                    deleteDownloadAndPlayListByUri(uri);
                    mDatabase.videoDao().batchDeleteUriList(uri);
                    mDatabase.musicDao().batchDeletePathList(path);
                    deleteDownloadAndPlayListByPath(path);
                    mDatabase.videoDao().batchDeletePathList(path);
                }
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "deleteLocalDbMusicRecord path=" + path + ",uri=" + uri);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Deletes the entity rows by type, then gathers the path and uri of every entity, including
     * types that matched neither table, and purges the related tables by both keys on this same
     * disk thread.
     */
    public void deleteMusic(final List<MediaEntity> mediaEntities) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                List<MusicEntity> musicList = new ArrayList<>();
                List<VideoEntity> videoList = new ArrayList<>();
                for (MediaEntity entity : mediaEntities) {
                    if (entity instanceof MusicEntity) {
                        musicList.add((MusicEntity) entity);
                    } else if (entity instanceof VideoEntity) {
                        videoList.add((VideoEntity) entity);
                    }
                }
                if (!musicList.isEmpty()) {
                    mDatabase.musicDao().delete(musicList);
                }
                if (!videoList.isEmpty()) {
                    mDatabase.videoDao().delete(videoList);
                }
                List<String> path = new ArrayList<>();
                List<String> uri = new ArrayList<>();
                for (MediaEntity entity : mediaEntities) {
                    path.add(entity.getFilePath());
                    uri.add(entity.getUri());
                }
                deleteDownloadAndPlayListByPath(path);
                deleteDownloadAndPlayListByUri(uri);
            } catch (Throwable ignored) {
            }
        });
    }

    /**
     * pathList is removed from the music and video tables. recentNotExist only widens the
     * related-table cleanup: ["a","b"] plus ["b","c"] gives ["a","b","c"], duplicates removed and
     * first-seen order kept. Both lists must be non-null.
     */
    public void deleteNotExistsData(final List<String> pathList, final List<String> recentNotExist) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                try {
                    mDatabase.musicDao().batchDeletePathList(pathList);
                } catch (Exception ignored) {
                }
                try {
                    mDatabase.videoDao().batchDeletePathList(pathList);
                } catch (Exception ignored) {
                }

                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "pathList=" + pathList.size() + ",recentNotExist=" + recentNotExist.size());
                }
                List<String> pathList2;
                if (!recentNotExist.isEmpty()) {
                    pathList2 = Stream.concat(pathList.stream(), recentNotExist.stream()).
                            distinct().
                            collect(Collectors.toList());
                } else {
                    pathList2 = pathList;
                }
                if (!pathList2.isEmpty()) {
                    if (LogUtils.debugEnabled) {
                        for (String path : pathList2) {
                            Log.d(TAG, "deleteNotExistsData deleteDownloadAndPlayListByPath path=" + path);
                        }
                    }
                    deleteDownloadAndPlayListByPath(pathList2);
                }
            } catch (Throwable e) {
                // Logged even when debug logging is off, unlike most other error paths here.
                Log.d(TAG, "deleteNotExistsData e", e);
            }
        });
    }

    /**
     * Music list with all three audio filters, choosing the date-ordered query when the sort
     * preference says so.
     */
    public LiveData<List<MusicEntity>> getLocalOnlyMusicList() {
        try {
            return PreferenceManager.isSortByDate() ? mDatabase.musicDao().getAllOnlyMusicByDate(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter())
                    : mDatabase.musicDao().getAllOnlyMusic(getAudioSizeFilter(), getAudioRecordFilter(), getWaAudioFilter());
        } catch (Throwable e) {
            return new MutableLiveData<>();
        }
    }

    /**
     * A null entity is ignored inside the task; delete errors are logged only when logging is
     * enabled.
     */
    public void deletePlayList(final PlayListEntity entity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                if (entity != null) {
                    mDatabase.playListDao().delete(entity);
                }
            } catch (Throwable e) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "deletePlayList e=" + e);
                }
            }
        });
    }

    /**
     * The callback is invoked on the disk thread with true, "" and 0L whether or not the delete
     * threw.
     */
    public void deletePlayListByPaths(final List<String> paths, final String listTitle, final ResultCallback resultCallback) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playListDao().deleteSongsFromPlayListByName(paths, listTitle);
            } catch (Throwable e) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "deletePlayList e=" + e);
                }
            }
            resultCallback.callback(true, "", 0L);
        });
    }

    /**
     * Limits results to entries played within the last seven days, with the cutoff taken from the
     * clock at call time.
     */
    public List<RecentPlayListEntity> getRecentListBy(final List<String> paths) {
        try {
            return mDatabase.recentPlayListDao().getRecentListBy(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7), paths);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous single-row lookup by id; null on error.
     */
    public RecentPlayListEntity getRecentListById(final String id) {
        try {
            return mDatabase.recentPlayListDao().getRecentListById(id);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same seven-day window as getRecentListBy, without the path restriction.
     */
    public List<RecentPlayListEntity> getRecentList() {
        try {
            return mDatabase.recentPlayListDao().getRecentList(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7));
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous batch read by path list; an error gives an empty list.
     */
    public List<MusicEntity> loadDataListByIPathsSync(final List<String> paths) {
        try {
            return mDatabase.musicDao().loadDataListByIPathsSync(paths);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Synchronous list of the songs stored under one playlist title.
     */
    public List<PlayListEntity> getPlayListSongs(final String playListTitle) {
        try {
            return mDatabase.playListDao().getSongsByListTitle(playListTitle);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Overload keyed by a set of numeric ids; the next overload takes string ids.
     */
    public List<MusicEntity> loadDataListByIdsSync(final Set<Long> ids) {
        try {
            return mDatabase.musicDao().loadDataListByIdsSync(ids);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * String-id variant; like the Set<Long> version it returns an empty list on error.
     */
    public List<MusicEntity> loadDataListByIdsSync(final List<String> ids) {
        try {
            return mDatabase.musicDao().loadDataListByIdsSync(ids);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Acts only on a non-null, local entry with a file path; online or pathless entries do
     * nothing. If the content uri is gone, the entry is purged through deleteMusic and a toast is
     * shown; otherwise it is queued into the playlist table.
     */
    public void playMusic(final MusicEntity musicEntity) {
        if (musicEntity != null && !TextUtils.isEmpty(musicEntity.getFilePath()) && !musicEntity.isOnline()) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    boolean isExist = AudioFileUtil.isContentUriExists(musicEntity.parseUri());
                    if (!isExist) {
                        deleteMusic(Collections.singletonList(musicEntity));
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.file_not_exists);
                    } else {
                        if (LogUtils.logEnabled) {
                            LogUtils.logError(TAG, "playMusic get Uri= " + musicEntity.getUri() + ",getFilePath=" + musicEntity.getFilePath());
                        }
                        insertToPlaylist(PlayListEntity.convert(musicEntity));
                    }
                } catch (Throwable ignored) {
                }
            });
        }
    }

    /**
     * A missing file deletes its history row and shows a toast. An existing one looks up the music
     * row by uri and path and either builds a minimal entity from the history data or copies the
     * music row's uri back into the history row. Either way the title is then set to the history
     * name and the entry is inserted into the playlist.
     */
    public void playMusic(final DownloadHistoryEntity downloadHistoryEntity) {
        AppExecutors.getInstance().localScanIo().execute(() -> {
            try {
                boolean isExits = AudioFileUtil.isContentUriExists(downloadHistoryEntity.getUri());

                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "playMusic DownloadHistoryEntity get Uri= " + downloadHistoryEntity.getUri() + ",getFilePath=" + downloadHistoryEntity.getPath() + ",isContentUriExists=" + isExits);
                }
                String uri = downloadHistoryEntity.getUri() != null ? downloadHistoryEntity.getUri().toString() : "";

                if (!isExits) {
                    deleteDownloadedByUri(uri);
                    ToastUtils.showShort(StorageHelper.getInstance(), StringResources.file_not_exists);
                } else {
                    MusicEntity musicEntity = mDatabase.musicDao().getMusicByUri(uri, downloadHistoryEntity.getPath());
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug(TAG, "playMusic DownloadHistoryEntity uri=" + uri + ",musicEntity=" + musicEntity);
                    }
                    if (musicEntity == null) {
                        musicEntity = new MusicEntity();
                        musicEntity.setUri(downloadHistoryEntity.getUri().toString());
                        // For content uris the last segment is parsed as the system id, so
                        // ".../media/42" gives 42; a non-numeric tail leaves the id unset.
                        if (TextUtils.equals(downloadHistoryEntity.getUri().getScheme(), "content")) {
                            try {
                                musicEntity.setSysId(Long.parseLong(uri.substring(uri.lastIndexOf("/") + 1)));
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        musicEntity.setFilePath(downloadHistoryEntity.getPath());
                        musicEntity.setTitle(downloadHistoryEntity.getName());
                        musicEntity.setArtist("<unknown>");
                        musicEntity.setSize(downloadHistoryEntity.getTotalSize());
                    } else {
                        // Keeps the history row pointing at the same uri as the music table, so
                        // later lookups by that uri match.
                        downloadHistoryEntity.setUri(Uri.parse(musicEntity.getUri()));
                        updateDownloaded(Collections.singletonList(downloadHistoryEntity));
                    }
                    // Overwrites any music-table title with the downloaded name, so the playlist
                    // shows the name under which the file was downloaded.
                    musicEntity.setTitle(downloadHistoryEntity.getName());
                    insertToPlaylist(PlayListEntity.convert(musicEntity));
                }
            } catch (Throwable e) {
                if (LogUtils.logEnabled) {
                    LogUtils.logError(TAG, "playMusic e=" + e);
                }
            }
        });
    }

    /**
     * Writes back the whole playlist row on the disk executor; an Exception is swallowed.
     */
    public void updateYtParsedUrl(final PlayListEntity playListEntity) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playListDao().update(playListEntity);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Returns an empty string if the video query throws.
     */
    public String getVideoUriByPath(final String absolutePath) {
        try {
            return mDatabase.videoDao().getUriByPath(absolutePath);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * False covers both a zero count and a failed query; the failure is logged only when debug is
     * on.
     */
    public boolean hasDownloadingTask() {
        try {
            return mDatabase.downloadingDao().getDownloadingTaskCount() > 0;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("checkHasUnFinishedTask", "checkHasUnFinishedTask hasDownloadingTask error", e);
            }
        }
        return false;
    }

    /**
     * Synchronous list of downloading tasks; an Exception gives an empty list.
     */
    public List<DownloadingEntity> getDownloadingTask() {
        try {
            return mDatabase.downloadingDao().getDownloadingTaskList();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Status-only update keyed by task id; the four-argument overload also stamps the current time
     * and the total size.
     */
    public void updateDownloadingTask(final String taskId, final String status) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadingDao().updateByThId(taskId, status);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * The timestamp is read when the disk task runs, not when this method is called.
     */
    public void updateDownloadingTask(final String thid, final String callback, final String errorMsg, final long totalSize) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadingDao().updateByThId(thid, callback, errorMsg, System.currentTimeMillis(), totalSize);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Deletes the downloading row for the task id on the disk executor.
     */
    public void removeDownloadingTask(final String taskId) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadingDao().deleteByTaskId(taskId);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * On failure it returns a LiveData already holding an empty list.
     */
    public LiveData<List<DownloadingEntity>> loadVideoDownloadingTask() {
        try {
            return mDatabase.downloadingDao().getVideoDownloadingTasks();
        } catch (Exception e) {
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    /**
     * Inserts the whole list in one DAO call on the disk executor.
     */
    public void insertDownloadingTasks(final List<DownloadingEntity> downloadingEntityList) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadingDao().insert(downloadingEntityList);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Stores the playlist id list against the task id on the disk executor.
     */
    public void updateDownloadingTaskListIds(final String taskId, final List<Long> playlistIds) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.downloadingDao().updatePlaylistIdsByTaskId(taskId, playlistIds);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Public entry that runs the three-table delete on the disk executor.
     */
    public void deleteFromXd() {
        AppExecutors.getInstance().diskIo().execute(this::deleteFromXdRecord);
    }

    /**
     * Unlike the other readers there is no try here, so a DAO exception reaches the caller.
     */
    public LiveData<List<Long>> loadSongsIdByPlaylistIdSortBySt(final String playlistTitle) {
        return mDatabase.playListDao().loadSongsIdByPlaylistIdSortBySt(playlistTitle);
    }

    /**
     * Reads the push message by mid on the disk thread, sets its click time and writes the whole
     * entity back; a missing message leaves nothing to update.
     */
    public void updateClickTime(final String mid, final long clickTime) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug(TAG, "update click time ,get entity x mid:" + mid);
                }
                PushMessageEntity entity = mDatabase.pushMessageDao().loadByMidSync(mid);
                if (entity != null) {
                    entity.setClickTime(clickTime);
                    mDatabase.pushMessageDao().update(entity);
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug(TAG, "update click time success,and notify time:" + entity.getNotifyTime() + ",click time:" + entity.getClickTime());
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Returns 0 if the query throws.
     */
    public long loadLatestFileDate() {
        try {
            return mDatabase.musicDao().loadLatestFileDate();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Changes only the notify time for the given mid, on the disk executor.
     */
    public void updateNotifyTime(final String mid, final long notifyTime) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.pushMessageDao().updateNotifyTime(mid, notifyTime);
            } catch (Exception ignored) {
            }
        });
    }
}
