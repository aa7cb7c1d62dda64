/*
 * Saves found lyrics and title and artist corrections to the database. Lyrics are cut to at most
 * 20480 characters and stored as a LyricsEntity on the diskIo executor, sometimes after first
 * moving to the localScanIo executor. useSearchLyrics also writes the searched title and artist
 * into the music, recent play and playlist tables and then posts the entity to
 * updateTitleLiveData. Database errors are swallowed, so callers get no failure signal.
 */
package app.lyrics;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.MaxLyricsEntity;
import com.ralriren.db.AppDatabase;

import java.util.concurrent.atomic.AtomicReference;

public class LyricsUtils {

    /**
     * The searched title and artist last put on a song by useSearchLyrics.
     */
    public static final MutableLiveData<MaxLyricsEntity> updateTitleLiveData = new MutableLiveData<>();

    /**
     * Read-only view for observers of title and artist changes.
     */
    public static LiveData<MaxLyricsEntity> getUpdateTitleLiveData() {
        return updateTitleLiveData;
    }


    /**
     * lyrics must be non-null, since its length is read before any check. With needInThread,
     * truncation runs on localScanIo; otherwise it runs on the caller's thread. The insert is
     * always queued on diskIo. For example, 30000 characters are cut to the first 20480.
     */
    public static void insertOrUpdateLyrics(String path, String lyrics, String lyricsFrom, boolean needInThread, boolean online) {
        if (LogUtils.debugEnabled) {
            Log.d("LyricsUtils", "insertOrUpdateLyrics path=" + path + ",lyrics length=" + lyrics.length() + ",needInThread=" + needInThread + "\nlyrics=" + lyrics);
        }
        // A holder lets the lambda set the truncated text; it is read only by the code that set
        // it.
        AtomicReference<String> newLyrics = new AtomicReference<>("");
        if (needInThread) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                if (lyrics.length() > 20480) {
                    newLyrics.set(lyrics.substring(0, 20480));
                }else {
                    newLyrics.set(lyrics);
                }
                insertOrUpdateLyricsDB(path, newLyrics.get(), lyricsFrom, online);
            });
        }else {
            if (lyrics.length() > 20480) {
                newLyrics.set(lyrics.substring(0, 20480));
            }else {
                newLyrics.set(lyrics);
            }
            insertOrUpdateLyricsDB(path, newLyrics.get(), lyricsFrom, online);
        }
    }


    /**
     * fromGoogle is true only for non-empty lyrics of a song that is not online. Returns before
     * the insert runs.
     */
    private static void insertOrUpdateLyricsDB(String path, String newLyrics, String lyricsFrom, boolean online) {
        LyricsEntity entity = new LyricsEntity();
        entity.setPath(path);
        entity.setLyrics(newLyrics);
        entity.setLyrics_from(lyricsFrom);
        entity.setFromGoogle(!TextUtils.isEmpty(newLyrics) && !online);
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).lyricsDao().insert(entity);
            } catch (Throwable e) {
                // ignore
            }
        });
    }

    /**
     * Each table update has its own try block, so a failure in one does not skip the rest.
     */
    private static void modifyMetadataInfo(String filePath, String title, String artist) {
        if (LogUtils.debugEnabled) {
            Log.d("LyricsUtils", "modifyMetadataInfo title=" + title + ",artist=" + artist + ",filePath=" + filePath);
        }
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).musicDao().updateMetadataInfo(title, artist, filePath);
            } catch (Throwable e) {
                // ignore
            }
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).recentPlayListDao().updateMetadataInfo(title, artist, filePath);
            } catch (Throwable e) {
                // ignore
            }
            try {
                AppDatabase.getInstance(StorageHelper.getInstance()).playListDao().updateMetadataInfo(title, artist, filePath);
            } catch (Throwable e) {
                // ignore
            }
        });
    }

    public static void insertOrUpdateLyrics(String path, String lyrics, String lyricsFrom, boolean online) {
       // Runs truncation on the caller's thread.
       insertOrUpdateLyrics(path, lyrics, lyricsFrom, false, online);
    }

    /**
     * Stores the lyrics with online false, so any non-empty result is marked fromGoogle. Lyrics
     * must be non-null.
     */
    public static void useSearchLyrics(MaxLyricsEntity maxLyricsEntity) {
        String lyrics = maxLyricsEntity.getLyrics();
        String filePath = maxLyricsEntity.getPath();
        if (LogUtils.debugEnabled) {
            Log.d("LyricsUtils", "insertOrUpdateLyrics path=" + filePath + ",lyrics length=" + lyrics.length() + "\nlyrics=" + lyrics);
        }
        AtomicReference<String> newLyrics = new AtomicReference<>("");
        AppExecutors.getInstance().localScanIo().execute(() -> {
            if (lyrics.length() > 20480) {
                newLyrics.set(lyrics.substring(0, 20480));
            }else {
                newLyrics.set(lyrics);
            }
            insertOrUpdateLyricsDB(filePath, newLyrics.get(), maxLyricsEntity.getLyricsFrom(), false);
            modifyMetadataInfo(filePath, maxLyricsEntity.getTitle(), maxLyricsEntity.getArtist());
            // The metadata updates are only queued on diskIo at this point, so observers may be
            // notified before the tables change.
            updateTitleLiveData.postValue(maxLyricsEntity);
        });

    }
}
