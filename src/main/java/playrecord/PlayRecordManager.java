/*
 * A lazily created singleton that sits in front of the play record DAO for the rest of the app.
 * Writes are handed to the disk IO executor and return at once, while getPlayRecordByPath queries
 * on the caller's thread. Every DAO call is wrapped so that any Throwable is caught and dropped,
 * and a failed read looks the same as a missing record.
 */
package playrecord;

import android.text.TextUtils;

import com.xx.videoplayer.db.VideoPlayDatabase;

import java.util.Collections;
import java.util.List;

import app.player2.AppExecutors;

public class PlayRecordManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile PlayRecordManager instance;

    public VideoPlayDatabase database;

    private PlayRecordManager() {
        database = VideoPlayDatabase.getInstance();
    }

    public static PlayRecordManager getInstance() {
        // The first check skips locking once the instance is set; the second, under the lock,
        // keeps two racing threads from both constructing one.
        if (instance == null) {
            synchronized (PlayRecordManager.class) {
                if (instance == null) {
                    instance = new PlayRecordManager();
                }
            }
        }
        return instance;
    }

    public void addNewAISubtitle(String path, String file) {
        // A null or empty path or file schedules nothing.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
            // The lambda reads the database field when it runs, so a database set by initDataBase
            // after scheduling is the one used.
            AppExecutors.getInstance().diskIO().execute(() -> {
                try {
                    database.videoPlayRecordDao().addNewAISubtitleFile(path, file);
                } catch (Throwable e) {

                }

            });

        }
    }

    public void addNewExternalSubtitle(String path, String file) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
            AppExecutors.getInstance().diskIO().execute(() -> {
                try {
                    database.videoPlayRecordDao().addNewExternalSubtitleFile(path, file);
                } catch (Throwable e) {

                }

            });

        }
    }

    public PlayRecord getPlayRecordByPath(String path) {
        try {
            return database.videoPlayRecordDao().getRecordByPath(path);
        } catch (Throwable e) {

        }
        return null;

    }

    /**
     * Replaces the database used by later calls, including tasks already queued but not yet run.
     */
    public void initDataBase(VideoPlayDatabase database) {
        this.database = database;
    }

    public void insertPlayRecord(PlayRecord playRecord) {
        // Delegates to the private list overload, so a single record is written as a one-element
        // batch.
        insertPlayRecord(Collections.singletonList(playRecord));

    }

    public void removeSubtitle(String path, String file) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(file)) {
            AppExecutors.getInstance().diskIO().execute(() -> {
                try {
                    database.videoPlayRecordDao().removeSubtitleFile(path, file);
                } catch (Throwable e) {

                }

            });

        }
    }

    public void selectAudioTrack(String path, String selectedTack) {
        // There is no path check here: a null path binds NULL and updates no row.
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                database.videoPlayRecordDao().updateSelectedAudioTackByPath(path, selectedTack);
            } catch (Throwable e) {

            }

        });

    }

    public void selectSubtitleTrack(String path, String selectedTack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                database.videoPlayRecordDao().updateSelectedSubtitleTackByPath(path, selectedTack);
            } catch (Throwable e) {

            }

        });

    }

    public void updatePlayRecordDurationAndPlayTime(long playTime, long duration, String path) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                // playTime is passed as the value for the play position column.
                database.videoPlayRecordDao().updatePlayPositionAndDuration(playTime, duration, path);
            } catch (Throwable e) {

            }

        });
    }


    private void insertPlayRecord(List<PlayRecord> playRecord) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                database.videoPlayRecordDao().insert(playRecord);
            } catch (Throwable e) {

            }

        });

    }
}
