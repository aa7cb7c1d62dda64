/*
 * Reads and writes the tb_download_history table through Room: one query gives observers the
 * newest 100 rows as LiveData, others look rows up by uri, path or th_id, count rows since a given
 * time, and insert (replacing on conflict), update or delete them. The three default batch methods
 * cut a list into chunks of at most 500 and pass each chunk to an IN (...) query, deleting by uri
 * or path or collecting rows by path; @Transaction makes each batch run in one transaction.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.SimpleCachedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room generates the implementation of the abstract methods; the default methods keep their bodies
 * and call into it.
 */
@Dao
public interface DownloadHistoryDao {

    /**
     * 最新的100条数据
     */
    @Query("SELECT * FROM tb_download_history ORDER BY time DESC limit 100")
    LiveData<List<DownloadHistoryEntity>> getAllHistoryLimit100();

    /**
     * 插入列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<DownloadHistoryEntity> entityList);

    /**
     * 批量删除
     *
     * @param uriList uri列表
     */
    @Transaction
    default void batchDeleteUriList(List<String> uriList) {
        // Upper bound on the values bound into one IN clause per generated call.
        int processTagNum = 500;
        int listSize = uriList.size();
        // Lists of 500 or fewer, including an empty list, go through a single call.
        if (listSize <= processTagNum) {
            // 删除处理
            deleteByUris(uriList);
        } else {
            int currentCount = 0;
            int currentProcessNum;
            while (currentCount < uriList.size()) {
                // The end index is clamped to the size: with 1,203 uris the chunks are [0,500),
                // [500,1000) and [1000,1203).
                currentProcessNum = Math.min((currentCount + processTagNum), uriList.size());
                // subList is a view backed by uriList, so the caller must not change the list's
                // size while this runs.
                List<String> tmpList = uriList.subList(currentCount, currentProcessNum);
                // Moving the start to the clamped end stops the loop right after the last,
                // possibly partial, chunk.
                currentCount = currentProcessNum;
                // 删除处理
                deleteByUris(tmpList);
            }
        }
    }

    /**
     * 批量删除
     *
     * @param datList 路径列表
     */
    @Transaction
    default void batchDeletePathList(List<String> datList) {
        // Same chunking as batchDeleteUriList, but matching rows by path instead of uri.
        int processTagNum = 500;
        int listSize = datList.size();
        if (listSize <= processTagNum) {
            // 删除处理
            deleteByPaths(datList);
        } else {
            int currentCount = 0;
            int currentProcessNum;
            while (currentCount < datList.size()) {
                currentProcessNum = Math.min((currentCount + processTagNum), datList.size());
                List<String> tmpList = datList.subList(currentCount, currentProcessNum);
                currentCount = currentProcessNum;
                // 删除处理
                deleteByPaths(tmpList);
            }
        }
    }

    /**
     * 最新的100条歌曲
     */
    @Query("SELECT * FROM tb_download_history WHERE name like'%.mxx' ORDER BY time DESC limit 100")
    List<DownloadHistoryEntity> getAudioLimit100();

    /**
     * 发现的历史作品
     */
    @Query("SELECT * FROM tb_download_history WHERE th_id in(:ids) AND name like'%.mxx' group by th_id")
    List<DownloadHistoryEntity> getDownloadedAudioByThId(Set<String> ids);

    /**
     * 批量查询歌曲
     */
    @Transaction
    default List<DownloadHistoryEntity> batchSelectPathList(List<String> pathList) {
        // Chunks of 500 as in the delete methods; the rows from each chunk are appended to one
        // list.
        int processTagNum = 500;
        int listSize = pathList.size();
        List<DownloadHistoryEntity> selectList = new ArrayList<>();
        if (listSize <= processTagNum) {
            // 选择处理
            selectList.addAll(selectDownloadedByFilePath(pathList));
        } else {
            int currentCount = 0;
            int currentProcessNum;
            while (currentCount < pathList.size()) {
                currentProcessNum = Math.min((currentCount + processTagNum), pathList.size());
                List<String> tmpList = pathList.subList(currentCount, currentProcessNum);
                currentCount = currentProcessNum;
                // 选择处理
                selectList.addAll(selectDownloadedByFilePath(tmpList));
            }
        }
        // Rows come in chunk order; within a chunk the order is whatever the query yields, as it
        // has no ORDER BY, and an empty input gives an empty list.
        return selectList;
    }

    /**
     * 有作者的历史记录
     *
     * @param paths 路径列表
     */
    @Query("SELECT p_id as protocolId,cover_url as coverUrl,artist,durationStr as duration,path,dis_name as title " +
            "FROM tb_download_history WHERE artist is not null And path in(:paths) " +
            "ORDER BY time DESC")
    List<SimpleCachedEntity> getHasArtistHistoryByPath(List<String> paths);

    /**
     * 查询视频
     */
    @Query("SELECT * FROM tb_download_history WHERE category='video' AND uri like'%/audio/media/%'")
    List<DownloadHistoryEntity> getDownloadedErrorVideos();

    /**
     * 查询uri数据
     */
    @Query("SELECT * FROM tb_download_history WHERE uri=:uri")
    DownloadHistoryEntity selectDownloadedByUri(String uri);

    /**
     * 根据文件路径查询数据
     */
    @Query("SELECT * FROM tb_download_history WHERE path in(:paths)")
    List<DownloadHistoryEntity> selectDownloadedByFilePath(List<String> paths);

    /**
     * 最近7天历史数量
     */
    @Query("SELECT count(id) FROM tb_download_history WHERE time>=:currentTime")
    int getAllHistoryCountLimit7(long currentTime);

    /*
     * 删除任务
     */
    @Delete
    void delete(DownloadHistoryEntity model);

    /*
     * 更新任务
     */
    @Update
    void update(DownloadHistoryEntity model);


    /**
     * Writes each entity in the list by its primary key in one call.
     */
    @Update
    void updateList(List<DownloadHistoryEntity> modelList);

    /*
     * 删除任务uri
     */
    @Query("DELETE FROM tb_download_history WHERE uri=:uri")
    void deleteByUri(String uri);

    /*
     * 更新下载任务地址
     */
    @Query("update tb_download_history set uri=:uri WHERE id=:id")
    void updateUri(long id, String uri);

    /*
     * 更新下载任务地址
     */
    @Query("update tb_download_history set uri =:uri,totalSize =:size,time=:date where path =:path")
    void updateUri(String uri, long size, long date, String path);


    /*
     * 删除任务uris
     */
    @Query("DELETE FROM tb_download_history WHERE uri in(:uris)")
    void deleteByUris(List<String> uris);

    /*
     * 删除任务paths
     */
    @Query("DELETE FROM tb_download_history WHERE path in(:paths)")
    void deleteByPaths(List<String> paths);

}
