/*
 * Room access to the new_ads table. The time-window queries return only rows whose start_t ≤
 * currentTime ≤ end_t for the given ad_scene. insertAllAfterDelete swaps the whole table in one
 * transaction, as AdConfigManager expects when it stores a fresh response.
 */
package app.ad.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.ad.AdEntity;

import java.util.List;

@Dao
public abstract class AdEntityDao {

    @Query("SELECT * FROM new_ads WHERE end_t>=:currentTime AND start_t<=:currentTime AND ad_scene=:adScene")
    public abstract List<AdEntity> loadAllDataBySceneSync(long currentTime, int adScene);

    /**
     * Room delivers the first matching row here, or null when no ad is live for that scene.
     */
    @Query("SELECT * FROM new_ads WHERE end_t>=:currentTime AND start_t<=:currentTime AND ad_scene=:adScene")
    public abstract LiveData<AdEntity> loadOneDataBySceneSync(long currentTime, int adScene);

    @Query("SELECT * FROM new_ads WHERE end_t>=:currentTime AND start_t<=:currentTime AND ad_scene=:adScene")
    public abstract LiveData<List<AdEntity>> loadAllDataBySceneAsync(long currentTime, int adScene);

    @Query("SELECT count(_id) FROM new_ads")
    public abstract LiveData<Integer> loadCount();

    @Query("SELECT * FROM new_ads WHERE pn = :pn AND ad_scene = :adScene")
    public abstract AdEntity loadByPnAndAdSceneSync(String pn, int adScene);

    @Query("SELECT * FROM new_ads WHERE ad_id = :adId AND ad_scene = :adScene")
    public abstract AdEntity loadByIdAndAdSceneSync(int adId, int adScene);

    //删除原始广告数据，重新添加广告数据
    @Transaction
    public void insertAllAfterDelete(List<AdEntity> adEntities) {
        deleteAll();

        if (adEntities != null && !adEntities.isEmpty()) {
            insertAll(adEntities);
        }
    }


    /**
     * REPLACE overwrites any existing row whose key conflicts with an inserted entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<AdEntity> adEntities);

    @Query("delete from new_ads")
    public abstract void deleteAll();
}
