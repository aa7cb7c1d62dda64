/*
 * Holds the lyrics screen's state: the current media item, two flags for whether the screen is
 * expanded and resumed, a one-shot event that asks the screen to load lyrics, and a lyrics query
 * driven by a path. setExpended and setResumed call ensureLoadPendingLyrics only when a flag
 * actually changes. It fires loadingLyricsLiveData once for each new current item, and only while
 * both flags are true. loadLyricByPath feeds lyricsPathLiveData, and switchMap turns each path
 * into a database query LiveData. The setters use LiveData.setValue, so they must run on the main
 * thread.
 */
package com.ralriren.player.exo.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.media3.common.MediaItem;

import com.ralriren.dao.entity.SimpleLyricsEntity;
import com.ralriren.db.AppDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;

public class LyricsSearchViewModel extends AndroidViewModel {
    //界面是否展开和在前台
    public AtomicBoolean expanded = new AtomicBoolean(false);
    /**
     * Both flags must be true before a lyrics load event is sent.
     */
    public AtomicBoolean resumed = new AtomicBoolean(false);

    //标记是否已经发出过加载歌词事件
    public MediaItem lastMediaItem;
    //加载歌词事件源
    public final MediatorLiveData<OneShotHolder<Boolean>> loadingLyricsLiveData = new MediatorLiveData<>();
    //绑定歌词数据库
    public MutableLiveData<String> lyricsPathLiveData = new MutableLiveData<>();
    //切换播放歌曲
    public MediatorLiveData<MediaItem> currentPlayMusicLiveData = new MediatorLiveData<>();

    /**
     * Built in the constructor from lyricsPathLiveData, so observers follow whichever query
     * matches the latest path.
     */
    public LiveData<SimpleLyricsEntity> lyricsResultLiveData;

    public LyricsSearchViewModel(@NonNull Application application) {
        super(application);
        // switchMap drops the previous query's LiveData each time the path changes, so results for
        // an old path stop arriving.
        lyricsResultLiveData = Transformations.switchMap(lyricsPathLiveData, path -> {
            if (!TextUtils.isEmpty(path)) {
                try {
                    AppDatabase appDatabase = AppDatabase.getInstance(StorageHelper.getInstance());
                    return appDatabase.lyricsDao().queryLyricsBody(path);
                } catch (Throwable e) {
                    // Any failure, including opening the database, gives a LiveData holding null
                    // instead of propagating the error.
                    return new MutableLiveData<>(null);
                }
            }
            return new MutableLiveData<>(null);
        });
    }

    public MediaItem getLastMediaItem() {
        return lastMediaItem;
    }

    public void setLastMediaItem(MediaItem lastMediaItem) {
        this.lastMediaItem = lastMediaItem;
    }

    public LiveData<MediaItem> getCurrentPlayMusic() {
        return currentPlayMusicLiveData;
    }

    public void setCurrentPlayMusic(MediaItem mediaItem) {
        this.currentPlayMusicLiveData.setValue(mediaItem);
    }

    public LiveData<OneShotHolder<Boolean>> getLoadingLyricsLiveData() {
        return loadingLyricsLiveData;
    }

    public LiveData<SimpleLyricsEntity> getLyricsResultLiveData() {
        return lyricsResultLiveData;
    }

    public void loadLyricByPath(String lyricsBinder) {
        lyricsPathLiveData.setValue(lyricsBinder);
    }

    public void setResumed(boolean resumed) {
        // getAndSet returns the old value, so calling setResumed(true) twice runs the check only
        // once.
        if (this.resumed.getAndSet(resumed) != resumed) {
            ensureLoadPendingLyrics();
        }
    }

    public void setExpended(boolean expended) {
        if (this.expanded.getAndSet(expended) != expended) {
            ensureLoadPendingLyrics();
        }
    }

    private void ensureLoadPendingLyrics() {
        if(!expanded.get() || !resumed.get()) {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(
                        "MusicLyricsFragment",
                        "ui not expended or not resumed, not load, expended =" + expanded.get() + ",resumed =" + resumed.get());
            }
            return;
        }
        MediaItem currentMediaItem = this.getCurrentPlayMusic().getValue();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(
                    "MusicLyricsFragment",
                    "lastMediaItem=" + lastMediaItem + ",currentMediaItem =" + currentMediaItem);
        }
        // This compares references: re-expanding while the same MediaItem instance is playing
        // sends no new event, while a new item sends one. If both are null, nothing is sent
        // either.
        if (lastMediaItem != currentMediaItem) {
            lastMediaItem = currentMediaItem;
            loadingLyricsLiveData.setValue(new OneShotHolder<>(true));
        }
    }

    /**
     * Uses the same condition as the gate in ensureLoadPendingLyrics.
     */
    public boolean showLoadLyrics() {
        return expanded.get() && resumed.get();
    }
}
