/*
 * Declares Room queries over one table, tb_music_play_list, in which each row belongs to a
 * playlist named by list_title. Several queries treat the row whose uri or sysId is NULL as the
 * playlist's own entry: they read fid or the id from it, or skip it with uri IS NOT NULL when
 * listing songs. Updates and deletes keyed by filePath or uri reach matching rows in every
 * playlist. The two default methods send path and uri deletions through BatchDeleteUtil instead of
 * calling the single IN query directly.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.dao.entity.PlayListDir;
import com.ralriren.dao.entity.PlayListEntity;

import java.util.List;

@Dao
public interface PlayListDao {

    /**
     * onConflict = 1 is Room's REPLACE strategy, so an entity that collides on a key replaces the
     * stored row.
     */
    @Insert(onConflict = 1)
    void add(PlayListEntity palyListEntity);

    @Insert(onConflict = 1)
    void add(List<PlayListEntity> palyListEntities);

    /**
     * Only rows with a NULL sysId get the new order_time, and the grouped queries then read it
     * through max(order_time) to sort the playlists.
     */
    @Query("UPDATE tb_music_play_list SET order_time =:playTime WHERE list_title=:title AND sysId is null")
    void updatePlaylistOrderByTitle(long playTime, String title);

    @Query("DELETE FROM tb_music_play_list WHERE list_title =:title")
    void deletePlayList(String title);

    /**
     * Deletes matching paths from every playlist. Room binds one parameter per list element, so a
     * very long list runs into SQLite's limit on bound parameters.
     */
    @Query("DELETE FROM tb_music_play_list WHERE filePath in(:paths)")
    void deleteByPath(List<String> paths);

    @Query("DELETE FROM tb_music_play_list WHERE uri in(:paths)")
    void deleteByUri(List<String> paths);

    /**
     * Unlike deleteByPath, this removes the paths only from the one named playlist.
     */
    @Query("DELETE FROM tb_music_play_list WHERE filePath in(:paths) AND list_title=:playlistName")
    void deleteSongsFromPlayListByName(List<String> paths, String playlistName);


    @Query("DELETE FROM tb_music_play_list WHERE f_xd=1")
    void deleteFromXd();

    @Query("DELETE FROM tb_music_play_list")
    void deleteAll();

    /**
     * Returns one row per list_title, with the newest sortTime first. count(*) counts every row in
     * the group, including the row with a NULL uri. The child columns sit outside any aggregate,
     * so SQLite takes them from a row on which one of the max() values is reached. The LiveData
     * reruns the query when the table changes.
     */
    @Query("SELECT count(*) as containsCount, list_title as name, max(order_time) as sortTime, max(id) as maxId," +
            "filePath as childFilePath,isOnline as childIsOnline,coverUrl as childCoverUrl,uri as childUri,sysId as childSysId,fid " +
            "FROM tb_music_play_list group by list_title order by sortTime desc")
    LiveData<List<PlayListDir>> loadPlayListDirInfo();

    /**
     * Same grouped query as the LiveData version, but run once on the calling thread.
     */
    @Query("SELECT count(*) as containsCount, list_title as name, max(order_time) as sortTime, max(id) as maxId," +
            "filePath as childFilePath,isOnline as childIsOnline,coverUrl as childCoverUrl,uri as childUri,sysId as childSysId,fid " +
            "FROM tb_music_play_list group by list_title order by sortTime desc")
    List<PlayListDir> loadPlayListDir();

    @Query("SELECT count(id) FROM tb_music_play_list WHERE sysId IS NULL")
    int getMusicPlayListNameCount();

    @Query("SELECT * FROM tb_music_play_list WHERE list_title=:listTitle AND uri IS NOT NULL ORDER BY sort DESC")
    List<PlayListEntity> getSongsByListTitle(String listTitle);

    @Query("SELECT count(*) FROM tb_music_play_list WHERE list_title=:listTitle AND uri IS NOT NULL")
    int getOnePlayListContainsCount(String listTitle);

    @Query("SELECT * FROM tb_music_play_list WHERE list_title=:listTitle AND uri IS NOT NULL ORDER BY sort DESC")
    LiveData<List<PlayListEntity>> getMusicPlayListByListTitle(String listTitle);

    /**
     * Reads fid from the playlist's row with a NULL uri.
     */
    @Query("SELECT fid FROM tb_music_play_list where uri is null and list_title=:listName")
    String getPlaylistFid(String listName);

    @Query("SELECT filePath FROM tb_music_play_list WHERE list_title=:list_title")
    List<String> getMusicPlayListSongs(String list_title);

    @Query("SELECT ytFileId FROM tb_music_play_list WHERE ytFileId IS NOT NULL AND list_title=:playlistName")
    List<String> getPlaylistIdsByListTitle(String playlistName);

    /**
     * Sets the flag on every row holding this uri, in every playlist at once.
     */
    @Query("UPDATE tb_music_play_list SET isFavorites =:fav WHERE uri=:uri")
    void updateFavoriteStatus(int fav, String uri);

    @Query("SELECT sysId FROM tb_music_play_list WHERE uri IS NOT NULL AND list_title=:playlistName ORDER BY addTime DESC")
    LiveData<List<Long>> loadSongsIdByPlaylistIdSortBySt(String playlistName);

    @Query("SELECT ytFileId FROM tb_music_play_list WHERE list_title=:listTitle AND uri IS NOT NULL ORDER BY addTime DESC")
    List<String> getPlayListOnlineSongs(String listTitle);

    @Update
    void update(PlayListEntity entity);

    @Update
    void update(List<PlayListEntity> list);

    @Delete
    void delete(PlayListEntity entity);
    /**
     * Hands this DAO and the whole list to BatchDeleteUtil instead of calling deleteByPath with
     * the full list.
     */
    default void batchDeletePathList(List<String> paths) {
        BatchDeleteUtil.deleteByPathInBatches(this, paths);
    }

    default void batchDeleteUriList(List<String> uris) {
        BatchDeleteUtil.deleteByUriInBatches(this, uris);
    }

    @Query("SELECT list_title FROM tb_music_play_list WHERE list_title=:list_title limit 1")
    String getMusicPlayListNameByName(String list_title);

    @Query("SELECT id FROM tb_music_play_list WHERE list_title=:list_title AND sysId IS NULL")
    long getMusicPlayListIdByName(String list_title);

    @Query("SELECT max(sort) FROM tb_music_play_list WHERE list_title=:list_title")
    long getMusicPlayListMaxSortByName(String list_title);

    @Query("SELECT list_title FROM tb_music_play_list WHERE id=:list_id")
    String getMusicPlayListNameById(long list_id);

    @Query("update tb_music_play_list set title =:title,artist =:artist where filePath =:path")
    void updateMetadataInfo(String title, String artist, String path);

    @Query("update tb_music_play_list set sysId =:sysId,uri =:uri,size =:size,date=:date where filePath =:path")
    void updateUri(long sysId, String uri, long size, long date, String path);

    /**
     * Renames every row of oldName. If newName already exists, the two groups merge into one
     * playlist in the grouped queries.
     */
    @Query("update tb_music_play_list set list_title =:newName where list_title =:oldName")
    void updatePlaylistName(String newName, String oldName);
}
