/*
 * Wraps AppDatabase access for playlists, favorites and recently played songs behind one
 * process-wide instance. Reads run synchronously and turn any failure into an empty value such as
 * an empty list, 0, an empty string or a fallback LiveData. Writes are queued on the disk executor
 * and drop their errors, so callers learn nothing about a failed write.
 */
package app.dao2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.dao.entity.RecentPlayListEntity;
import com.ralriren.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.LogUtils;

public record PlaylistRepository(AppDatabase mDatabase) {
    /**
     * Lazily created with double-checked locking; volatile makes the fully built instance visible
     * to other threads. Once an instance exists, the database passed to later calls is ignored.
     */
    public static volatile PlaylistRepository instance = null;

    public static PlaylistRepository getInstance(AppDatabase musicDatabase) {
        if (instance == null) {
            synchronized (PlaylistRepository.class) {
                if (instance == null) {
                    instance = new PlaylistRepository(musicDatabase);
                }
            }
        }
        return instance;
    }

    /**
     * Runs after the caller returns; all rows are added in a single DAO call.
     */
    public void insertToPlayList(final List<PlayListEntity> entities) {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playListDao().add(entities);
            } catch (Throwable t) {
            }
        });
    }

    public List<MusicEntity> getFavoriteList(){
        try {
            // The sort preference chooses between the date-ordered query and the default-ordered
            // query.
            if (PreferenceManager.isSortByDate()) {
                return mDatabase.musicDao().getFavoriteMusicByDate();
            } else {
                return mDatabase.musicDao().getFavoriteMusic();
            }
        }catch (Throwable t){
            return new ArrayList<>();
        }
    }

    /**
     *
     * @return 所有我喜欢的数据
     */
    public LiveData<List<MusicEntity>> getLocalFavoriteList(){
        try {
            if (PreferenceManager.isSortByDate()) {
                return mDatabase.musicDao().getAllFavoriteMusicByDate();
            } else {
                return mDatabase.musicDao().getAllFavoriteMusic();
            }
        }catch (Throwable t){
            // A fallback LiveData with no value set, so its observers are never called.
            return new MutableLiveData<>();
        }
    }


    public int getLocalFavoriteCount(){
        try {
            return mDatabase.musicDao().getAllFavoriteMusicCount();
        } catch (Throwable t) {
            return 0;
        }
    }

    public AppDatabase mDatabase() {
        return mDatabase;
    }

    public long getPlayListMaxSort(String title){
        try {
            return mDatabase.playListDao().getMusicPlayListMaxSortByName(title);
        }catch (Throwable t){
            // Returning 0 on failure makes InsertMusicTask number new rows starting from 1.
            return 0;
        }
    }

    public List<String> getPlayListSongs(String title){
        try {
            return mDatabase.playListDao().getMusicPlayListSongs(title);
        }catch (Throwable t){
            return new ArrayList<>();
        }
    }

    public List<String> getAddedOnlineMusicPlayList(String website_id){
        try {
            return mDatabase.playListDao().getPlayListOnlineSongs(website_id);
        }catch (Throwable t){
            return new ArrayList<>();
        }
    }

    public List<PlayListDir> loadPlayListDir(){
        try {
            return mDatabase.playListDao().loadPlayListDir();
        }catch (Throwable t){
            return new ArrayList<>();
        }
    }

    public LiveData<List<PlayListDir>> loadPlayListDirList(){
        try {
            return mDatabase.playListDao().loadPlayListDirInfo();
        }catch (Throwable t){
            return new MutableLiveData<>(new ArrayList<>());
        }
    }


    public void updatePlayListOrder(final String listTitle,final long listId){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.playListDao().updatePlaylistOrderByTitle(listId, listTitle);
            } catch (Throwable t) {
            }
        });
    }

    public String getPlayListTitleById(long id){
        try {

            return mDatabase.playListDao().getMusicPlayListNameById(id);
        }catch (Throwable t){
            // InsertMusicTask treats this empty string as "no such playlist" and skips the insert.
            return "";
        }
    }

    public LiveData<Integer> loadLocalFavoriteCount(){
        try {
            return mDatabase.musicDao().loadAllFavoriteMusicCount();
        }catch (Throwable t){
            return new MutableLiveData<>(0);
        }
    }
    public LiveData<List<RecentPlayListEntity>> getRecentPlayList(){
        try {
            // The window covers the last seven days: 7*24*60*60*1000 = 604,800,000 ms, which fits
            // in an int before being subtracted from the long timestamp.
            return mDatabase.recentPlayListDao().getRecentPlayList(System.currentTimeMillis()-7*24 * 60 * 60 * 1000);
        }catch (Throwable t){
            return new MutableLiveData<>(new ArrayList<>());
        }
    }

    public LiveData<Integer> loadRecentPlayListCount(){
        try {
            // Uses the same seven-day cutoff as getRecentPlayList, taken from the clock at the
            // moment of this call.
            return mDatabase.recentPlayListDao().getRecentPlayListCount(System.currentTimeMillis()-7*24 * 60 * 60 * 1000);
        }catch (Throwable t){
            return new MutableLiveData<>(0);
        }
    }


    public void updateFavoriteStatus(final MusicEntity oldEntity){
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                mDatabase.musicDao().update(oldEntity);
                if (LogUtils.logEnabled){
                    LogUtils.logError("updateFavoriteStatus","oldEntity.getUri()="+oldEntity.getUri()+",oldEntity.isFavorites()="+oldEntity.isFavorites()+",getFilePath="+oldEntity.getFilePath());
                }

                // After the music row is updated, its favorite flag is copied as 1 or 0 into the
                // playlist and recent-play rows that share the song's URI, keeping all three
                // tables in step.
                mDatabase.playListDao().updateFavoriteStatus(oldEntity.isFavorites()?1:0,oldEntity.getUri());
                mDatabase.recentPlayListDao().updateFavoriteStatus(oldEntity.isFavorites()?1:0,oldEntity.getUri());
            }catch (Throwable t){

            }
        });
    }



}
