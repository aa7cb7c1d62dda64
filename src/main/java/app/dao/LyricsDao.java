/*
 * Room contract for the `tb_lyrics` table, keyed by media path. It reads lyrics text, inserts or
 * replaces rows, and deletes rows singly or by path list.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.SimpleLyricsEntity;

import java.util.List;

@Dao
public interface LyricsDao {

    /**
     * Only the first 20480 characters of `lyrics` are returned, so longer stored text comes back
     * cut.
     */
    @Query("SELECT substr(lyrics,1,20480) FROM tb_lyrics  WHERE path == :path")
    String getLyricsByPath(String path);

    @Query("SELECT substr(lyrics,1,20480) as lyrics,lyrics_from FROM tb_lyrics  WHERE path == :path")
    LiveData<SimpleLyricsEntity> queryLyricsBody(String path);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LyricsEntity lyricsEntity);

    /**
     * `update` is also a REPLACE insert, so it creates the row when no lyrics exist yet for that
     * path.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(LyricsEntity lyricsEntity);

    @Query("DELETE FROM tb_lyrics WHERE path in(:paths)")
    void delete(List<String> paths);

    @Query("DELETE FROM tb_lyrics WHERE path = :path")
    void delete(String path);

    /**
     * The work is handed to `LyricsBatchDeleter`, which splits the list into 500-path chunks.
     */
    default void batchDeletePathList(List<String> path) {
        LyricsBatchDeleter.batchDeletePaths(this, path);
    }
}
