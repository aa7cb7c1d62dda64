/*
 * Declares Room access to tb_d_new_home grouped by type: a live list per type, a replacing batch
 * insert, deletes by type or of the whole table, and a transactional refresh of one type.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.discover.dao.entity.NewHomeEntity;

import java.util.List;

@Dao
public abstract class NewHomeDao {

    @Query("SELECT * FROM tb_d_new_home WHERE type=:type")
    public abstract LiveData<List<NewHomeEntity>> getList(String type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<NewHomeEntity> newHomeList);

    /**
     * Callers refreshing a type should use this rather than making the two calls separately, so
     * the delete and the insert commit together.
     */
    @Transaction
    public void insertAfterDeleteAll(List<NewHomeEntity> newHomeList, String type) {
        deleteAllByType(type);
        insert(newHomeList);
    }

    @Query("DELETE FROM tb_d_new_home WHERE type=:type")
    public abstract void deleteAllByType(String type);

    @Query("DELETE FROM tb_d_new_home")
    public abstract void deleteAll();

}
