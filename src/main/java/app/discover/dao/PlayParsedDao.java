/*
 * Declares Room queries over tb_play_parsed, which stores a parsed_url for each th_id; Room
 * implements the abstract methods.
 */
package app.discover.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralriren.discover.dao.entity.PlayParsedEntity;

import java.util.List;

@Dao
public abstract class PlayParsedDao {
    @Query("DELETE FROM tb_play_parsed")
    public abstract void deleteAll();

    @Query("SELECT * FROM tb_play_parsed")
    public abstract LiveData<List<PlayParsedEntity>> getData();

    /**
     * Observable form of getUrlById; it emits null when no row has the id.
     */
    @Query("SELECT parsed_url FROM tb_play_parsed WHERE th_id=:th_id")
    public abstract LiveData<String> getEntityById(String th_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<PlayParsedEntity> InfoData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PlayParsedEntity info);

    /**
     * Only parsed_url is written, whatever value is passed; a null stores SQL NULL and no other
     * column changes.
     */
    @Query("UPDATE tb_play_parsed SET parsed_url =:parsed_url  WHERE th_id=:th_id")
    public abstract void updateParsedFailureByThId(String th_id, String parsed_url);

    /**
     * Blocks the caller and returns the first matching url, or null if none matches.
     */
    @Query("SELECT parsed_url FROM tb_play_parsed WHERE th_id=:th_id")
    public abstract String getUrlById(String th_id);
}
