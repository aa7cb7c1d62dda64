/*
 * Room DAO over tb_music. It holds favorite lookups, path and URI lookups, text searches, and
 * listings returned as plain lists, LiveData that re-emits on table changes, or PagingSource
 * pages. It also groups by artist and folder and handles bulk insert, update and delete. Many
 * listings share one filter: size at least fileSizeFilter, and dirPath matching neither of two
 * caller-supplied LIKE patterns. Only the favorite, checkedDuration, max(sysId) and non-paged
 * "OnlyMusic" queries test isDelete=0. The batchDelete methods split long lists into slices of 500
 * before running the IN-clause deletes.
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

import com.ralriren.dao.entity.ArtistsEntity;
import com.ralriren.dao.entity.FolderEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.SimpleMusicEntity;

import java.util.List;
import java.util.Set;

@Dao
public abstract class MusicDao {
    /**
     * A favorite is a row with isDelete=0 and isFavorites=1. The four favorite queries differ only
     * in sorting by title or by date descending, and in returning a list or LiveData.
     */
    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY title")
    public abstract List<MusicEntity> getFavoriteMusic();

    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY date desc")
    public abstract List<MusicEntity> getFavoriteMusicByDate();

    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY title")
    public abstract LiveData<List<MusicEntity>> getAllFavoriteMusic();

    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND isFavorites=1 ORDER BY date desc")
    public abstract LiveData<List<MusicEntity>> getAllFavoriteMusicByDate();

    /**
     * Returns null when no row has this filePath.
     */
    @Query("SELECT * FROM tb_music WHERE filePath =:path")
    public abstract MusicEntity getMusicByPath(String path);

    @Query("SELECT sysId FROM tb_music WHERE filePath=:filePath")
    public abstract long getIdByPath(String filePath);

    /**
     * Returns at most 400 non-deleted rows with checkedDuration=0 per call. There is no ORDER BY,
     * so which rows come back is not fixed.
     */
    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND checkedDuration=0 limit 400")
    public abstract List<MusicEntity> getNoDurationMusics();

    /**
     * searchKey is passed to LIKE as given, so the caller supplies the wildcards. For example,
     * "%love%" matches "Love Song" in title, displayName or artist. NOCASE folds ASCII case only.
     * Deleted rows are not excluded here.
     */
    @Query("SELECT * FROM tb_music WHERE" +
            " (title LIKE :searchKey COLLATE NOCASE" +
            " OR displayName LIKE :searchKey COLLATE NOCASE" +
            " OR artist LIKE :searchKey COLLATE NOCASE)" +
            " ORDER BY title")
    public abstract List<MusicEntity> getMusicFromSearch(String searchKey);

    /**
     * The caller's LIKE patterns decide which folders are excluded. A pattern ending in % excludes
     * that folder and everything under it. Rows below fileSizeFilter are dropped.
     */
    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY title")
    public abstract LiveData<List<MusicEntity>> getAllOnlyMusic(int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music WHERE isDelete=0 AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY date desc")
    public abstract LiveData<List<MusicEntity>> getAllOnlyMusicByDate(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * Unlike getAllOnlyMusic, the paged sources do not test isDelete, so rows flagged as deleted
     * still appear.
     */
    @Query("SELECT * FROM tb_music  WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY title")
    public abstract PagingSource<Integer, MusicEntity> loadAllPlaylistAudioPageData(int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music  WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY date desc")
    public abstract PagingSource<Integer, MusicEntity> loadAllPlaylistAudioPageDataSortByDate(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * The parentheses keep the three ORs together, so the size and dirPath conditions apply to
     * every match.
     */
    @Query("SELECT * FROM tb_music WHERE size>=:fileSizeFilter AND (title LIKE :searchKey COLLATE NOCASE" +
            " OR displayName LIKE :searchKey COLLATE NOCASE" +
            " OR artist LIKE :searchKey COLLATE NOCASE)" +
            " AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath" +
            " ORDER BY title")
    public abstract PagingSource<Integer, MusicEntity> loadPlaylistAudioPageData(int fileSizeFilter, String searchKey, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music  WHERE size>=:fileSizeFilter AND (title LIKE :searchKey COLLATE NOCASE" +
            " OR displayName LIKE :searchKey COLLATE NOCASE" +
            " OR artist LIKE :searchKey COLLATE NOCASE)" +
            " AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY date desc")
    public abstract PagingSource<Integer, MusicEntity> loadPlaylistAudioPageDataSortByDate(int fileSizeFilter, String searchKey, String audioRecordPath, String waSentPath);

    /**
     * count(filePath) counts only rows whose filePath is not NULL.
     */
    @Query("SELECT count(filePath) FROM tb_music WHERE isDelete=0 AND isFavorites=1")
    public abstract LiveData<Integer> loadAllFavoriteMusicCount();

    @Query("SELECT count(filePath) FROM tb_music WHERE isDelete=0 AND isFavorites=1")
    public abstract int getAllFavoriteMusicCount();

    @Delete
    public abstract void delete(MusicEntity music);

    @Delete
    public abstract void delete(List<MusicEntity> music);

    /**
     * Updates the row matched by primary key. With REPLACE, a unique-constraint conflict removes
     * the conflicting row instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(MusicEntity music);

    /**
     * IGNORE skips any entity whose key already exists, so existing rows keep their stored
     * columns, such as isFavorites, when the same files are inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(List<MusicEntity> music);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateList(List<MusicEntity> music);

    /**
     * Changes only title and artist of the row with this filePath. An unknown path changes
     * nothing.
     */
    @Query("update tb_music set title =:title,artist =:artist where filePath =:path")
    public abstract void updateMetadataInfo(String title, String artist, String path);

    @Query("DELETE FROM tb_music")
    public abstract void deleteAll();

    /**
     * Removes every row with f_xd=1.
     */
    @Query("delete from tb_music where f_xd=1")
    public abstract void deleteFromXD();

    /**
     * Refreshes sysId, uri, size and date of an existing row keyed by filePath. It never inserts.
     */
    @Query("update tb_music set sysId =:sysId,uri =:uri,size =:size,date=:date where filePath =:path")
    public abstract void updateUri(long sysId, String uri, long size, long date, String path);

    /**
     * The maximum is taken over non-deleted rows only, while loadLatestFileDate takes max(date)
     * over every row.
     */
    @Query("SELECT max(sysId) FROM tb_music WHERE isDelete=0")
    public abstract long getMaxSystemId();

    @Query("SELECT max(date) FROM tb_music")
    public abstract long loadLatestFileDate();

    /**
     * count(artist) skips NULL artists, so a NULL-artist group reports 0. sysId is a bare column
     * in an aggregate, so firstSysID comes from one row of the group, and no ordering here picks
     * which.
     */
    @Query("SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music" +
            " WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath" +
            " group by artist order by artist")
    public abstract LiveData<List<ArtistsEntity>> loadArtistsList(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * Groups by full dirPath but labels each group with dir, so two folders with the same name
     * appear as separate entries.
     */
    @Query("SELECT dirPath,dir as dirName,count(dirPath) as fileCount FROM tb_music" +
            " WHERE size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath" +
            " group by dirPath order by dirName")
    public abstract LiveData<List<FolderEntity>> loadFolderList(int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * This overload has no dirPath exclusions. The four-argument overload adds the same exclusions
     * used by the listings.
     */
    @Query("SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music" +
            " WHERE artist LIKE :tokenize AND size>=:fileSizeFilter" +
            " GROUP BY artist ORDER BY artist")
    public abstract List<ArtistsEntity> searchArtists(String tokenize, int fileSizeFilter);

    @Query("SELECT artist as artistName,count(artist) as fileCount,sysId as firstSysID FROM tb_music" +
            " WHERE artist LIKE :tokenize AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath" +
            " GROUP BY artist ORDER BY artist")
    public abstract List<ArtistsEntity> searchArtists(String tokenize, int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * artist is matched with exact equality, which is case-sensitive, unlike the LIKE searches.
     * The four artist queries differ in sort order and in returning LiveData or a list.
     */
    @Query("SELECT * FROM tb_music WHERE artist=:artists AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY title")
    public abstract LiveData<List<MusicEntity>> loadChildrenByArtists(String artists, int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music WHERE artist=:artists AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY title")
    public abstract List<MusicEntity> loadChildByArtists(String artists, int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music WHERE artist=:artists AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY date desc")
    public abstract LiveData<List<MusicEntity>> loadChildrenByArtistsSortDate(String artists, int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT * FROM tb_music WHERE artist=:artists AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath ORDER BY date desc")
    public abstract List<MusicEntity> loadChildByArtistsSortDate(String artists, int fileSizeFilter, String audioRecordPath, String waSentPath);

    /**
     * The folder-content queries apply only the size filter, with no dirPath exclusions and no
     * isDelete test.
     */
    @Query("SELECT * FROM tb_music WHERE dirPath=:dirPath AND size>=:fileSizeFilter ORDER BY title")
    public abstract LiveData<List<MusicEntity>> loadChildrenByDir(String dirPath, int fileSizeFilter);

    @Query("SELECT * FROM tb_music WHERE dirPath=:dirPath AND size>=:fileSizeFilter ORDER BY title")
    public abstract List<MusicEntity> loadChildByDir(String dirPath, int fileSizeFilter);

    @Query("SELECT * FROM tb_music WHERE dirPath=:dirPath AND size>=:fileSizeFilter ORDER BY date desc")
    public abstract LiveData<List<MusicEntity>> loadChildrenByDirOrderByDate(String dirPath, int fileSizeFilter);

    @Query("SELECT * FROM tb_music WHERE dirPath=:dirPath AND size>=:fileSizeFilter ORDER BY date desc")
    public abstract List<MusicEntity> loadChildByDirOrderByDate(String dirPath, int fileSizeFilter);

    /**
     * The WHERE clause refers to the alias dirName, which SQLite resolves to dir.
     */
    @Query("SELECT dirPath,dir as dirName,count(dirPath) as fileCount FROM tb_music" +
            " WHERE dirName LIKE :tokenize AND size>=:fileSizeFilter AND dirPath NOT LIKE :audioRecordPath AND dirPath NOT LIKE :waSentPath" +
            " group by dirPath order by dirName")
    public abstract List<FolderEntity> searchFolderByName(String tokenize, int fileSizeFilter, String audioRecordPath, String waSentPath);

    @Query("SELECT uri FROM tb_music WHERE filePath=:filePath")
    public abstract String getMusicUriByPath(String filePath);

    @Query("SELECT filePath FROM tb_music")
    public abstract List<String> getMusicPaths();

    /**
     * Fills SimpleMusicEntity from just these six columns instead of loading full rows.
     */
    @Query("SELECT filePath,duration,artist,sysId,title,isFavorites FROM tb_music")
    public abstract List<SimpleMusicEntity> getMusics();

    /**
     * sd is a LIKE pattern, so a prefix pattern such as a mount path followed by % selects every
     * file under it.
     */
    @Query("SELECT filePath FROM tb_music WHERE filePath LIKE :sd")
    public abstract List<String> getSdMusicPaths(String sd);

    /**
     * getNeedDeletePaths and getMusicNotExistPaths run the same query. Room expands the set into
     * one bound argument per element.
     */
    @Query("SELECT filePath FROM tb_music WHERE sysId in (:sysIds)")
    public abstract List<String> getNeedDeletePaths(Set<Long> sysIds);

    @Query("SELECT filePath FROM tb_music WHERE sysId in (:ids)")
    public abstract List<String> getMusicNotExistPaths(Set<Long> ids);

    @Query("SELECT * FROM tb_music WHERE sysId in (:sysIds)")
    public abstract List<MusicEntity> loadDataListByIdsSync(List<String> sysIds);

    @Query("SELECT * FROM tb_music WHERE filePath in (:paths)")
    public abstract List<MusicEntity> loadDataListByIPathsSync(List<String> paths);

    @Query("SELECT * FROM tb_music WHERE sysId in (:sysIds)")
    public abstract List<MusicEntity> loadDataListByIdsSync(Set<Long> sysIds);

    /**
     * The IN list gets one bound argument per element. batchDeleteUriList and batchDeletePathList
     * keep each call to at most 500.
     */
    @Query("delete from tb_music where uri in (:uri)")
    public abstract void deleteByUris(List<String> uri);

    @Query("delete from tb_music where filePath in (:path)")
    public abstract void deleteByPaths(List<String> path);

    @Query("SELECT uri FROM tb_music WHERE filePath=:filePath")
    public abstract String getUriByPath(String filePath);

    /**
     * Matches a row by either uri or filePath. If several rows match, the first row returned is
     * used, and no ordering is given.
     */
    @Query("SELECT * FROM tb_music WHERE uri =:uri or filePath=:filePath")
    public abstract MusicEntity getMusicByUri(String uri, String filePath);

    /**
     * A list of at most 500 items goes in one call, including an empty list. Longer lists are
     * split: 1200 paths give slices [0,500), [500,1000) and [1000,1200), each a subList view of
     * items. The slices run as separate statements, and this method opens no transaction around
     * them.
     */
    public void batchDeletePathList(List<String> items) {
        int batchSize = 500;
        //没有达到分片值
        if (items.size() <= batchSize) {
            deleteByPaths(items);
        } else {
            for (int i = 0; i < items.size(); i += batchSize) {
                deleteByPaths(items.subList(i, Math.min(i + batchSize, items.size())));
            }
        }
    }

    /**
     * Same slicing as batchDeletePathList, applied to deleteByUris.
     */
    public void batchDeleteUriList(List<String> items) {
        int batchSize = 500;
        //没有达到分片值
        if (items.size() <= batchSize) {
            deleteByUris(items);
        } else {
            for (int i = 0; i < items.size(); i += batchSize) {
                deleteByUris(items.subList(i, Math.min(i + batchSize, items.size())));
            }
        }
    }
}
