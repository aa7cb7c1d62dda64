/*
 * Room access to the tb_push table, read either as LiveData that re-emits when the table changes
 * or synchronously on the caller's thread. The listing queries sort newest-first by receiveTime
 * and keep type 2 apart from the rest, while type 9 is left out of both the latest-message list
 * and its timestamp.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.dao.entity.PushMessageEntity;

import java.util.List;

@Dao
public interface PushMessageDao {

    @Query("SELECT * FROM tb_push where type=2 order by receiveTime desc limit 1")
    LiveData<PushMessageEntity> loadUpgradeInfo();

    /**
     * At most 20 rows, filtered with the same exclusions as loadLastMessageReceiveTime, so both
     * agree on which messages count.
     */
    @Query("SELECT * FROM tb_push where type != 9 and type != 2 order by receiveTime desc limit 20")
    LiveData<List<PushMessageEntity>> loadAll();

    @Query("SELECT * FROM tb_push")
    List<PushMessageEntity> loadAllSync();

    @Query("SELECT * FROM tb_push where x_mid = :mid")
    PushMessageEntity loadByMidSync(String mid);

    @Query("SELECT * FROM tb_push where type = :type order by receiveTime desc limit 1")
    PushMessageEntity loadByTypeSync(int type);

    /**
     * REPLACE deletes any row the new one conflicts with on a unique key, then inserts, so a
     * reused key overwrites the old message.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PushMessageEntity transInfos);

    @Query("SELECT receiveTime FROM tb_push where type != 2 and type != 9 order by receiveTime desc limit 1")
    LiveData<Long> loadLastMessageReceiveTime();

    @Query("delete FROM tb_push where type=:type")
    void deleteType(int type);

    @Update
    int update(PushMessageEntity pushMessageEntity);

    @Update
    int update(List<PushMessageEntity> pushMessageEntities);

    @Query("update tb_push set notifyTime = :notifyTime where x_mid=:x_mid")
    void updateNotifyTime(String x_mid,long notifyTime);

    @Query("update tb_push set updateTime = :updateTime where x_mid=:x_mid")
    void updateUpdateTime(String x_mid,long updateTime);
}
