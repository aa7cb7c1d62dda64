/*
 * Room contract for the `x_push` event queue. Rows are inserted or replaced, and each
 * `loadAll...Sync` query selects unsent rows (`up_state=0`) that have not expired, split by the
 * `up_server` value. Sent rows are removed with `deleteAndClearExpired`, which also purges
 * everything whose `expire_time` is already past, both in one transaction.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.ralriren.dao.entity.PushEventEntity;

import java.util.List;

@Dao
public abstract class PushEventDao2 {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PushEventEntity pushEventEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<PushEventEntity> entityList);

    @Update
    public abstract void update(List<PushEventEntity> entityList);

    /**
     * The three `loadAll...Sync` queries differ only in `up_server` (0, 1 or 2), and each returns
     * at most `limit` unexpired, unsent rows.
     */
    @Query("SELECT * FROM x_push where up_state=0 and up_server=0 and expire_time>= :currentTimeMills limit :limit")
    public abstract List<PushEventEntity> loadAllNotPushSync(long currentTimeMills,int limit);

    @Query("SELECT * FROM x_push where up_state=0 and up_server=1 and expire_time>= :currentTimeMills limit :limit")
    public abstract List<PushEventEntity> loadAllNotPushEventSync(long currentTimeMills,int limit);

    @Query("SELECT * FROM x_push where up_state=0 and up_server=2 and expire_time>= :currentTimeMills limit :limit")
    public abstract List<PushEventEntity> loadAllNotPushErrorSync(long currentTimeMills,int limit);


    /**
     * This query has no LIMIT, so it returns every unexpired, unsent row flagged `post_asap=1`.
     */
    @Query("SELECT * FROM x_push where up_state=0 and post_asap = 1 and expire_time >= :currentTimeMills")
    public abstract List<PushEventEntity> loadNeedPostAsapEntityListSync(long currentTimeMills);

    /**
     * Rows match by `event_id` against `upEventList`, and `up_server` plays no part in this
     * filter.
     */
    @Query("SELECT * FROM x_push where up_state=0 and expire_time>= :currentTimeMills and event_id in (:upEventList) limit :limit")
    public abstract List<PushEventEntity> loadNotifyNotPushSync(long currentTimeMills, int limit, List<String> upEventList);

    @Delete
    public abstract void delete(List<PushEventEntity> pushEventEntityList);

    /**
     * A row whose `expire_time` equals `currentTimeMills` is kept, because only strictly earlier
     * times are deleted.
     */
    @Query("delete FROM x_push where expire_time < :currentTimeMills")
    public abstract void deleteExpired(long currentTimeMills);


    /**
     * Wrapped in a transaction, so the delete of the given rows and the expiry purge either both
     * apply or both roll back.
     */
    @Transaction
    public void deleteAndClearExpired(List<PushEventEntity> pushEventEntityList) {
        delete(pushEventEntityList);
        deleteExpired(System.currentTimeMillis());
    }

}
