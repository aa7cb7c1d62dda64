/*
 * Declares Room access to tb_d_new, where rows are grouped by an int album_id. A page is replaced
 * by deleting and inserting in one transaction. Reads come either as LiveData or as a blocking
 * list.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.discover.dao.entity.NewEntity;

import java.util.List;

@Dao
public abstract class NewDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<NewEntity> list);

    // Entries of a page are stored under the hash of its title as album id
    @Transaction
    public void insertAfterDeleteAllByPageTitle(List<NewEntity> data, String pageTitle) {
        // A null pageTitle throws before anything is deleted; a title such as "A" maps to album id
        // 65, so readers must hash the title the same way to find the page.
        deleteAllByAlbumId(pageTitle.hashCode());
        insert(data);
    }

    @Query("DELETE FROM tb_d_new WHERE album_id=:albumId")
    public abstract void deleteAllByAlbumId(int albumId);

    @Query("SELECT * FROM tb_d_new WHERE album_id=:albumId")
    public abstract LiveData<List<NewEntity>> getAllDataByAlbumId(int albumId);

    @Query("SELECT * FROM tb_d_new WHERE album_id=:albumId")
    public abstract List<NewEntity> getAllDataByAlbumIdSync(int albumId);
}
