/*
 * Renames a playlist when run, reporting through ResultCallback: it refuses when a playlist
 * already has the new name, otherwise it updates the rows under the old name and returns the id
 * found under the new one. Any throwable becomes a failure carrying its message and id -1.
 */
package app.dao2;

import app.res.StringResources;

import app.dao.PlayListDao;

import com.ralriren.db.AppDatabase;

import app.util.StorageHelper;

/**
 * Renames a playlist (all its rows). Refused when another playlist has the new name.
 */
public class RenamePlaylistTask implements Runnable {
    public String newName, oldName;
    public ResultCallback callback;

    public RenamePlaylistTask(String newName, String oldName, ResultCallback callback) {
        this.newName = newName;
        this.oldName = oldName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
            // Renaming a playlist to its own name is refused too, because this lookup finds the
            // existing playlist under that name.
            if (playListDao.getMusicPlayListNameByName(newName) != null) {
                callback.callback(false, StorageHelper.getInstance().getString(StringResources.playlist_title_exists), -1);
                return;
            }
            playListDao.updatePlaylistName(newName, oldName);
            callback.callback(true, "", playListDao.getMusicPlayListIdByName(newName));
        } catch (Throwable t) {
            callback.callback(false, t.getMessage(), -1);
        }
    }
}
