package app.dao2;

import app.res.StringResources;

import app.dao.PlayListDao;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.PreferenceManager;

import app.util.StorageHelper;

/**
 * Adds songs to the playlist with this name, after those it holds (by sort). A song already in
 * the playlist is replaced. Refused when the playlist would hold more songs than the limit; the
 * callback gets the playlist's id, or the reason it failed.
 */
public class AddSongsToPlaylistTask implements Runnable {
    public List<MusicEntity> entities;
    public String playlistName;
    public ResultCallback callback;

    public AddSongsToPlaylistTask(List<MusicEntity> entities, String playlistName, ResultCallback callback) {
        this.entities = new ArrayList<>(entities);
        this.playlistName = playlistName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
            // The same limit as InsertMusicTask: the preference can raise it but not below 500.
            int limitCount = Math.max(PreferenceManager.getIntNeedReturn("max_songs_in_playlist_count", 500), 500);
            if (playListDao.getOnePlayListContainsCount(playlistName) + entities.size() > limitCount) {
                callback.callback(false, String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.over_playlist_songs_max_count), limitCount), -1);
                return;
            }
            long sort = playListDao.getMusicPlayListMaxSortByName(playlistName);
            List<PlayListEntity> out = new ArrayList<>();
            for (MusicEntity music : entities) {
                PlayListEntity playListEntity = PlayListEntity.convert(music);
                playListEntity.setSort(++sort);
                playListEntity.setList_title(playlistName);
                out.add(playListEntity);
            }
            playListDao.add(out);
            callback.callback(true, "", playListDao.getMusicPlayListIdByName(playlistName));
        } catch (Throwable t) {
            callback.callback(false, t.getMessage(), -1);
        }
    }
}
