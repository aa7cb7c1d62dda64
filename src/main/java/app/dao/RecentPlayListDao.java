/*
 * Room contract for the `recent_play_list` table of played items, both local files and online
 * entries. Rows are found by system id and URI, by `ytFileId` or by `filePath`, then added or
 * replaced, with their play time, metadata, URI or favourite flag updated in place. List queries
 * keep rows played at or after a caller-given cutoff, newest first. Bulk deletes go through
 * `RecentPlayListBatchDeleter` in 500-entry chunks.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralriren.dao.entity.RecentPlayListEntity;

import java.util.List;

@Dao
public interface RecentPlayListDao {

    /**
     * Both `sysId` and `uri` must match for a row to count.
     */
    @Query("SELECT id FROM recent_play_list WHERE sysId=:sysId AND uri=:uri")
    long getPlayListItemById(long sysId, String uri);

    @Query("SELECT id FROM recent_play_list WHERE ytFileId=:fileId")
    long getPlayListItemByYbId(String fileId);

    @Query("SELECT id FROM recent_play_list WHERE filePath=:path")
    long getPlayListItemByPath(String path);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void add(RecentPlayListEntity recentPlayListEntity);

    /**
     * A row appears only if it was played (`playTime>0`), is online or has a positive size, and
     * was played at or after `limit7Time`.
     */
    @Query("SELECT * FROM recent_play_list WHERE playTime>0 and (isOnline=1 or size>0) AND playTime>=:limit7Time ORDER BY playTime DESC")
    List<RecentPlayListEntity> getRecentList(long limit7Time);

    /**
     * Same filter as `getRecentList`, returned as a LiveData that re-emits when the table changes.
     */
    @Query("SELECT * FROM recent_play_list WHERE playTime>0 and (isOnline=1 or size>0) AND playTime>=:limit7Time ORDER BY playTime DESC")
    LiveData<List<RecentPlayListEntity>> getRecentPlayList(long limit7Time);

    /**
     * Counts the same rows as `getRecentPlayList`; the ORDER BY has no effect on a count.
     */
    @Query("SELECT count(*) FROM recent_play_list WHERE playTime>0 and (isOnline=1 or size>0) AND playTime>=:limit7Time ORDER BY playTime DESC")
    LiveData<Integer> getRecentPlayListCount(long limit7Time);

    /**
     * Despite the parameter name, the values are matched against the `uri` column.
     */
    @Query("DELETE FROM recent_play_list WHERE uri in(:paths)")
    void deleteByUri(List<String> paths);

    @Query("DELETE FROM recent_play_list WHERE filePath in(:paths)")
    void deleteByPath(List<String> paths);

    @Query("UPDATE recent_play_list SET playTime =:time WHERE filePath=:uri")
    void updatePlayTimeByPath(long time, String uri);

    /**
     * The single `uri` argument is written to both `ytUrl` and `uri`.
     */
    @Query("UPDATE recent_play_list SET playTime =:time,ytUrl=:uri,uri=:uri WHERE ytFileId=:fileId")
    void updatePlayTimeByYbId(long time, String uri, String fileId);

    @Query("SELECT filePath FROM recent_play_list WHERE isOnline=0 AND playTime>=:limit7Time ORDER BY playTime DESC")
    List<String> getAllRecentPlayList(long limit7Time);

    /**
     * `sd` is used as a LIKE pattern, so any wildcard such as a trailing % must already be in the
     * string.
     */
    @Query("SELECT filePath FROM recent_play_list WHERE isOnline=0 AND playTime>=:limit7Time AND filePath Like:sd ORDER BY playTime DESC")
    List<String> getAllSdRecentPlayList(long limit7Time, String sd);

    @Query("DELETE FROM recent_play_list WHERE f_xd=1")
    void deleteFromXd();

    /**
     * Rows matching either the system id or the URI get the new play time, so one call can touch
     * more than one row.
     */
    @Query("UPDATE recent_play_list SET playTime =:time WHERE sysId=:id  OR uri=:uri")
    void updatePlayTimeById(long time, long id, String uri);

    /**
     * `path` is compared with both `filePath` and `ytFileId`, so the same call updates local and
     * online entries.
     */
    @Query("update recent_play_list set title =:title,artist =:artist where filePath =:path or ytFileId=:path")
    void updateMetadataInfo(String title, String artist, String path);

    /**
     * If several rows share the URL, the query orders them by most recent play first.
     */
    @Query("SELECT * FROM recent_play_list WHERE playTime>0 AND isOnline=1 AND ytUrl=:ytUrl ORDER BY playTime DESC")
    RecentPlayListEntity getRecentListById(String ytUrl);

    /**
     * The one `params` list is checked against both `ytFileId` and `uri`, and only rows with
     * `size=0` qualify.
     */
    @Query("SELECT * FROM recent_play_list WHERE playTime>0 AND size=0 AND (ytFileId in(:params) or uri in(:params)) AND playTime>=:limit7Time ORDER BY playTime DESC")
    List<RecentPlayListEntity> getRecentListBy(long limit7Time, List<String> params);


    @Query("update recent_play_list set title =:newName where filePath =:path")
    void updateTitle(String newName, String path);

    /**
     * 更新收藏状态
     */
    @Query("UPDATE recent_play_list SET isFavorites =:fav WHERE uri=:uri")
    void updateFavoriteStatus(int fav, String uri);

    /**
     * Rebinds the row for a file path to a new system id, URI, size and date in one update.
     */
    @Query("update recent_play_list set sysId =:sysId,uri =:uri,size =:size,date=:date where filePath =:path")
    void updateUri(long sysId, String uri, long size, long date, String path);

    default void batchDeletePathList(List<String> path) {
        RecentPlayListBatchDeleter.batchDeleteByPath(this, path);
    }

    default void batchDeleteUriList(List<String> uris) {
        RecentPlayListBatchDeleter.batchDeleteByUri(this, uris);
    }


}
