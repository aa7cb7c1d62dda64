/*
 * Sends scanned entities to the main data repository for insertion and reports progress through a
 * start/end listener. Each call to exeInsertTask produces exactly one onUpdateStart followed by
 * one onUpdateEnd. When there is nothing to insert, both come at once. Otherwise the end is
 * delivered from the repository's completion callback, after download URIs are refreshed.
 */
package app.localfile;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;
import app.util.StorageHelper;
import com.ralriren.manager.AudioManager2;

public class EntityInsertTask {

    public interface UpdateListener {
        void onUpdateStart();

        void onUpdateEnd();
    }

    /**
     * The listener must be non-null, since every branch calls it, including the null or empty
     * case.
     */
    public static void exeInsertTask(List<MusixEntity> entities, UpdateListener listener) {
        if(entities==null||entities.isEmpty()){
                listener.onUpdateStart();
                listener.onUpdateEnd();
                return;
        }

        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("mx_local_file", "will insert data length:" + entities.size());
        }
        List<MusicEntity> musicEntityList = new ArrayList<>();
        List<VideoEntity> videoEntityList = new ArrayList<>();
        // Counts entities that matched either type. If none did, the final block still pairs start
        // and end so the caller's counter returns to zero.
        int insertLength = 0;
        for (MusixEntity entity : entities) {
            if (entity instanceof MusicEntity) {
                musicEntityList.add((MusicEntity) entity);
                ++insertLength;
            }
            if (entity instanceof VideoEntity) {
                videoEntityList.add((VideoEntity) entity);
                ++insertLength;
            }
        }
        if( !musicEntityList.isEmpty() || !videoEntityList.isEmpty()){
            List<MediaEntity> musass = new ArrayList<>();
            if( !musicEntityList.isEmpty()){
                musass.addAll(musicEntityList);
            }
            if( !videoEntityList.isEmpty()){
                musass.addAll(videoEntityList);
            }
            // Start is signalled before the asynchronous insert, so the listener's count stays
            // above zero until the callback calls onUpdateEnd.
            listener.onUpdateStart();
            MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).insertNewMusicList(musass, () -> {
                AudioManager2.updateDownloadUri(musass);
                listener.onUpdateEnd();
            });
        }
        if (insertLength == 0) {
            listener.onUpdateStart();
            listener.onUpdateEnd();
        }
    }

}
