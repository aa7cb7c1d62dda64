/*
 * Declares the Room queries over tb_d_art: a live list of ids, a one-shot read of whole rows, an
 * insert that replaces on conflict, and a delete by id, with ArtistDaoImpl supplying the bodies.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralriren.discover.dao.entity.ArtistEntity;

import java.util.List;

/**
 * 歌手相关，动态更新本地歌手数组
 */
@Dao
public abstract class ArtistDao {

    @Query("SELECT id FROM tb_d_art")
    public abstract LiveData<List<Long>> getAllData();

    @Query("SELECT * FROM tb_d_art")
    public abstract List<ArtistEntity> getAllArtist();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(ArtistEntity entity);

    @Query("delete from tb_d_art where id = :id")
    public abstract void delete(long id);

}
