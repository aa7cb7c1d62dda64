/*
 * Room data-access class for the `tb_videos` media table. It inserts, updates and deletes video
 * rows by entity, path or URI, and reads paths, ids and metadata for rescans. It also builds
 * paging sources and live lists filtered by minimum size, excluded directories and an optional
 * search pattern. Bulk deletes by path or URI run in chunks of at most 500 values, each chunk a
 * separate statement.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.dao.entity.SimpleMediaEntity;
import com.ralriren.dao.entity.VideoEntity;

import java.util.List;
import java.util.Set;

@Dao
public abstract class VideoDao {
    @Query("update tb_videos set title =:title,artist =:artist where filePath =:path")
    public abstract void updateMetadataInfo(String title, String artist, String path);

    @Query("update tb_videos set sysId =:sysId,uri =:uri,size =:size,date=:date where filePath =:path")
    public abstract void updateUri(long sysId, String uri, long size, long date, String path);

    @Query("SELECT uri FROM tb_videos WHERE filePath=:filePath")
    public abstract String getUriByPath(String filePath);

    /**
     * Only rows with `isDelete=0` are considered when taking the highest `sysId`.
     */
    @Query("SELECT max(sysId) FROM tb_videos WHERE isDelete=0")
    public abstract long getMaxSystemId();

    /**
     * Rows are matched by primary key, and REPLACE settles any constraint conflict the update hits
     * by replacing the conflicting row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(VideoEntity update);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateList(List<VideoEntity> update);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<VideoEntity> entities);

    @Query("SELECT filePath FROM tb_videos")
    public abstract List<String> getVideoPaths();

    /**
     * Takes at most 400 undeleted rows whose duration is not yet checked, so repeated calls can
     * work through a large backlog in batches.
     */
    @Query("SELECT * FROM tb_videos WHERE isDelete=0 AND checkedDuration=0 limit 400")
    public abstract List<VideoEntity> getNoDurationMusics();

    /**
     * Only five columns are read, and each is mapped onto `SimpleMediaEntity`.
     */
    @Query("SELECT filePath,duration,artist,sysId,title FROM tb_videos")
    public abstract List<SimpleMediaEntity> getVideos();

    @Query("DELETE FROM tb_videos")
    public abstract void deleteAll();

    @Delete
    public abstract void delete(VideoEntity audio);

    @Delete
    public abstract void delete(List<VideoEntity> audios);

    @Query("delete from tb_videos where filePath in (:path)")
    public abstract void deleteByPaths(final List<String> path);

    @Query("delete from tb_videos where uri in (:uri)")
    public abstract void deleteByUris(final List<String> uri);

    @Query("SELECT filePath FROM tb_videos WHERE filePath LIKE :sd")
    public abstract List<String> getSdMusicPaths(String sd);

    /**
     * `getVideoNotExistPaths` and `getNeedDeletePaths` run the same query, returning the file
     * paths whose `sysId` is in the given set.
     */
    @Query("SELECT filePath FROM tb_videos WHERE sysId in (:ids)")
    public abstract List<String> getVideoNotExistPaths(Set<Long> ids);

    @Query("SELECT filePath FROM tb_videos WHERE sysId in (:sysIds)")
    public abstract List<String> getNeedDeletePaths(Set<Long> sysIds);

    /**
     * Keeps rows at least `fileSizeFilter` in size whose `dirPath` matches neither exclusion
     * pattern; each pattern needs its own % wildcard to cover subfolders.
     */
    @Query("SELECT * FROM tb_videos " +
            " WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath " +
            "ORDER BY title")
    public abstract PagingSource<Integer, VideoEntity> loadAllPlaylistAudioPageData(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * Same filter as `loadAllPlaylistAudioPageData`, ordered newest `date` first instead of by
     * title.
     */
    @Query("SELECT * FROM tb_videos " +
            " WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath " +
            "ORDER BY date desc")
    public abstract PagingSource<Integer, VideoEntity> loadAllPlaylistAudioPageDataSortByDate(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * `searchKey` is applied case-insensitively to title, display name and artist, and the caller
     * must add wildcards for substring matching, for example %live%.
     */
    @Query("SELECT * FROM tb_videos " +
            " WHERE size>=:fileSizeFilter AND (title LIKE :searchKey COLLATE NOCASE OR displayName LIKE :searchKey COLLATE NOCASE OR artist LIKE :searchKey COLLATE NOCASE) AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath " +
            "ORDER BY title")
    public abstract PagingSource<Integer, VideoEntity> loadPlaylistAudioPageData(int fileSizeFilter, String searchKey, String audioRecordPath, String waSentPath);

    /**
     * Same search as `loadPlaylistAudioPageData`, ordered by `date` descending.
     */
    @Query("SELECT * FROM tb_videos " +
            " WHERE size>=:fileSizeFilter AND (title LIKE :searchKey COLLATE NOCASE OR displayName LIKE :searchKey COLLATE NOCASE OR artist LIKE :searchKey COLLATE NOCASE) AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath " +
            "ORDER BY date desc")
    public abstract PagingSource<Integer, VideoEntity> loadPlaylistAudioPageDataSortByDate(int fileSizeFilter, String searchKey, String audioRecordPath, String waSentPath);

    //start-mv
    @Query("SELECT * FROM tb_videos WHERE isDelete=0 AND size>=:fileSizeFilter AND displayName LIKE '%.mvx' ORDER BY title")
    public abstract LiveData<List<VideoEntity>> getAllOnlyMV(int fileSizeFilter);

    /**
     * Matches only undeleted rows whose display name ends in .mvx, newest date first.
     */
    @Query("SELECT * FROM tb_videos WHERE isDelete=0 AND size>=:fileSizeFilter AND displayName LIKE '%.mvx' ORDER BY date desc")
    public abstract LiveData<List<VideoEntity>> getAllOnlyMVByDate(int fileSizeFilter);

    /**
     * Unlike the paged searches, this one also requires `isDelete=0` and the .mvx suffix, and it
     * returns a plain list.
     */
    @Query("SELECT * FROM tb_videos WHERE size>=:fileSizeFilter AND (title LIKE :tokenize COLLATE NOCASE OR displayName LIKE :tokenize COLLATE NOCASE OR artist LIKE :tokenize COLLATE NOCASE) AND displayName LIKE '%.mvx' AND isDelete=0 ORDER BY title")
    public abstract List<VideoEntity> searchMv(String tokenize, int fileSizeFilter);

    //end-mv
    public void batchDeletePathList(List<String> path) {
        // A list of 500 or fewer paths goes to one `deleteByPaths` call; a longer one is sliced so
        // each IN list holds at most 500 values.
        int totalNumber = 500;
        if (path.size() <= totalNumber) {//不超过500
            deleteByPaths(path);
        } else {
            for (int i = 0; i < path.size(); ) {
                // With 1100 paths the slices are [0,500), [500,1000) and [1000,1100);
                // `totalNumber` then stays at 1100, equal to `i`, and the loop stops.
                deleteByPaths(path.subList(i, totalNumber));
                i = totalNumber;
                totalNumber = Math.min(totalNumber + 500, path.size());
            }
        }
    }

    public void batchDeleteUriList(List<String> path) {
        // Same 500-value chunking as `batchDeletePathList`, but rows are matched by `uri`.
        int totalNumber = 500;
        if (path.size() <= totalNumber) {//不超过500
            deleteByUris(path);
        } else {
            for (int i = 0; i < path.size(); ) {
                deleteByUris(path.subList(i, totalNumber));
                i = totalNumber;
                totalNumber = Math.min(totalNumber + 500, path.size());
            }
        }
    }
}
