/*
 * Looks up and stores parsed media information keyed by th_id through a NetApiRepository. loadData
 * must run before getParsedEntityLiveData, which otherwise returns null. The insert methods write
 * either a full entry or one marking parsing as failed. getMusicVideoType fetches the type on the
 * network executor, stores any non-null result, and reports back through ParseCallback on that
 * worker thread.
 */
package com.ralriren.views;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralriren.MusiXApp;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.extractor.exceptions.ParsingException;

import app.lyrics.LyricsSearcher;
import app.netdata.NetApiRepository;
import app.util.AppExecutors;
import app.util.LogUtils;

public class DownloadSelectViewModel extends AndroidViewModel {

    public NetApiRepository repository;
    public LiveData<ParsedEntity> parsedEntity;

    /**
     * Both methods receive the th_id that was queried, so a caller handling several lookups can
     * match each result to its request.
     */
    public interface ParseCallback {
        void success(ParsedEntity parsedEntity, String th_id);

        void failure(ParsingException exception, String th_id);
    }

    public DownloadSelectViewModel(@NonNull Application application) {
        super(application);
        // Prefers the repository held by the application object and builds one from the database
        // singleton only when the application is another type.
        if (application instanceof MusiXApp) {
            MusiXApp app = (MusiXApp) application;
            repository = app.getNetApiDataRepository();
        } else {
            NetApiDatabase netApiDatabase = NetApiDatabase.getInstance(application);
            repository = NetApiRepository.getInstance(netApiDatabase);
        }
    }

    /**
     * Replaces the LiveData reference, so observers attached to the previous one will not see data
     * for the new id.
     */
    public void loadData(String th_id) {
        parsedEntity = repository.getParsedEntity(th_id);
    }

    public LiveData<ParsedEntity> getParsedEntityLiveData() {
        return parsedEntity;
    }


    public void insertParsedEntity(String th_id, String musicVideoType, String title, String artist) {
        ParsedEntity parsedEntity = new ParsedEntity();
        parsedEntity.setTh_id(th_id);
        parsedEntity.setMusic_video_type(musicVideoType);
        parsedEntity.setTitle(title);
        parsedEntity.setArtist(artist);
        repository.insertParsedEntity(parsedEntity);
    }

    public void insertMusicVideoNotAvailable(String th_id) {
        ParsedEntity parsedEntity = new ParsedEntity();
        parsedEntity.setTh_id(th_id);
        // Only the id and the failure flag are set; title, artist and type stay at the entity's
        // defaults.
        parsedEntity.setParse_success(false);
        repository.insertParsedEntity(parsedEntity);
    }

    public void getMusicVideoType(String th_id, ParseCallback callback) {
        // The callback runs on this network thread, so a caller that updates views must switch to
        // the main thread itself.
        AppExecutors.getInstance().networkIo().execute(() -> {
            ParsedEntity videoInfo = null;
            try {
                videoInfo = LyricsSearcher.getMusicVideoType(th_id);
                if (LogUtils.debugEnabled) {
                    Log.d("DownloadSelectDialog", "videoInfo=" + videoInfo + ",getTitle=" + (videoInfo != null ? videoInfo.getTitle() : null));
                }

                // A null result is not stored but is still passed to success, so callers must
                // handle a null entity.
                if (videoInfo != null) {
                    repository.insertParsedEntity(videoInfo);
                }
                callback.success(videoInfo, th_id);
            } catch (Throwable throwable) {
                // Errors are still reported as success with whatever was parsed so far
                callback.success(videoInfo, th_id);
            }
        });
    }

}
