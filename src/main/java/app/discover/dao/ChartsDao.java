/*
 * Declares Room access to tb_d_charts keyed by a type string: a live list per type, a replacing
 * batch insert, and a delete per type.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.discover.dao.entity.ChartsEntity;

import java.util.List;

/**
 * 音乐榜单
 */
@Dao
public abstract class ChartsDao {

    @Query("SELECT * FROM tb_d_charts WHERE type=:type")
    public abstract LiveData<List<ChartsEntity>> getAllDataByType(String type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<ChartsEntity> entities);

    @Query("DELETE FROM tb_d_charts WHERE type=:type")
    public abstract void deleteAllByType(String type);

    /**
     * Deleting first and inserting after, in one transaction, swaps out every row of this type, so
     * stale entries of the type do not survive the refresh.
     */
    @Transaction
    public void insertAfterDeleteAll(List<ChartsEntity> entities, String type) {
        deleteAllByType(type);
        insert(entities);
    }

}
