/*
 * Declares Room access to tb_hot_label: single or bulk REPLACE inserts, a full wipe, and a
 * LiveData list of the searchName column.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.discover.dao.entity.HotLabelEntity;

import java.util.List;

@Dao
public abstract class HotLabelDao {
    /**
     * Replaces the whole label set in one transaction, so observers of getAllLabels get the old
     * list or the new one rather than an empty table in between.
     */
    @Transaction
    public void insertAfterDeleteAll(List<HotLabelEntity> data) {
        deleteAll();
        insert(data);
    }

    @Query("DELETE FROM tb_hot_label")
    public abstract void deleteAll();

    @Query("SELECT searchName FROM tb_hot_label")
    public abstract LiveData<List<String>> getAllLabels();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(HotLabelEntity hotLabelEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<HotLabelEntity> list);
}
