/*
 * Creates a named playlist unless one with that name already exists or the playlist count has
 * reached its cap, and reports the outcome through a ResultCallback. run looks up the name first,
 * then checks the limit, then queues the insert on the disk executor, so success for a new
 * playlist is reported later from that executor's thread.
 */
package app.dao2;

import app.res.StringResources;

import app.dao.PlayListDao;

import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;

import java.util.Locale;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.StorageHelper;

public class CreatePlaylistTask implements Runnable{
    public String name,description;
    public ResultCallback callback;
    public CreatePlaylistTask(String name,String description,ResultCallback callback) {
        this.name = name;
        this.callback = callback;
        this.description = description;
    }
    @Override
    public void run() {
        try {
            long id = checkNameExist();
            // An existing playlist with this name counts as success: its id is returned and
            // nothing is inserted. A failed lookup yields -1 and falls through to creation.
            if (id > 0){
                callback.callback(true,"",id);
                return;
            }
            checkOutOfLimit();

            executeInsert();
        } catch (Throwable t) {
            // The limit check throws a RuntimeException carrying the localized message, so that
            // text reaches the caller; any other throwable is reported as "unknown".
            if (t instanceof RuntimeException){
                callback.callback(false,t.getMessage(),-1);
            }else {
                callback.callback(false,"unknown",-1);
            }
        }
    }

    private long checkNameExist(){
        try {
            AppDatabase appDatabase = AppDatabase.getInstance(StorageHelper.getInstance());
            return appDatabase.playListDao().getMusicPlayListIdByName(name);
        } catch (Exception e) {
            return -1;
        }
    }

    private void checkOutOfLimit(){
        int currentPlayListCount = 0;
        try {
            AppDatabase appDatabase = AppDatabase.getInstance(StorageHelper.getInstance());
            currentPlayListCount = appDatabase.playListDao().getMusicPlayListNameCount();
        }catch (Exception e){
        }
        // The cap is the stored preference but never below 200: a stored 50 still gives 200, a
        // stored 300 gives 300. If the count query fails the count stays 0 and the check passes.
        int maxCount = Math.max(PreferenceManager.getIntNeedReturn("max_playlist_count", 200),200);
        if (currentPlayListCount >=maxCount){
            String outOfLimit = String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.over_playlist_max_count),maxCount);
            throw new RuntimeException(outOfLimit);
        }
    }

    private void executeInsert() {
        AppExecutors.getInstance().diskIo().execute(() -> {
            try {
                PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
                playListDao.add(PlayListEntity.createNew(name, description));
                // The new row's id is read back by name after the add.
                long id = playListDao.getMusicPlayListIdByName(name);
                callback.callback(true, "", id);
            } catch (Throwable e) {
                callback.callback(false,e.getMessage(),-1);
            }
        });
    }
}
