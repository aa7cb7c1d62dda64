/*
 * Room data-access contract for the `tb_h_label` table of saved search entries. It covers
 * replace-on-insert, single delete, clear-all, and a live query of the newest rows ordered by the
 * `st` save time.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralriren.dao.entity.LocalSearchEntity;

import java.util.List;

@Dao
public abstract class LocalSearchDao {
    /**
     * REPLACE means that saving an entry whose key already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(LocalSearchEntity localData);

    /**
     * Rows come newest `st` first, and `limit` caps how many are returned; a limit of 3 yields the
     * three most recent entries.
     */
    @Query("SELECT * FROM tb_h_label ORDER BY st DESC limit:limit")
    public abstract LiveData<List<LocalSearchEntity>> findLatestData(int limit);

    @Query("DELETE FROM tb_h_label")
    public abstract void deleteAll();

    @Delete
    public abstract void delete(LocalSearchEntity localData);
}
