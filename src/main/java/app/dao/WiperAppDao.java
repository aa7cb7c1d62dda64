/*
 * Room data-access class for the `wiper_app` table of package entries ordered by `display_order`.
 * Lists are split by the `posted` flag, lookups go by package name `pn`, and post-success times
 * are recorded per package. `deleteAllAndInsertAll` swaps the whole table for a new list in a
 * single transaction.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.ralriren.dao.entity.WiperAppEntity;

import java.util.List;

@Dao
public abstract class WiperAppDao {
    @Query("select * from wiper_app where posted=1 order by display_order asc")
    public abstract List<WiperAppEntity> getAppList();

    /**
     * Only unposted rows that have a non-null `in_source` are returned.
     */
    @Query("select * from wiper_app where posted=0 and in_source is not null order by display_order asc")
    public abstract List<WiperAppEntity> getNotPostAppList();

    @Query("select * from wiper_app where pn=:pkgName")
    public abstract WiperAppEntity getNeedActivateAppByPkg(String pkgName);

    /**
     * Returns the first package by `display_order` that has a recorded post-success time, or
     * nothing if none has one.
     */
    @Query("select pn from wiper_app where post_success_time>0 order by display_order asc limit 1")
    public abstract String getNeedActivateAppByPostTime();

    @Query("UPDATE wiper_app SET post_success_time=:updateTime WHERE pn =:offerPn")
    public abstract void updatePostTime(final String offerPn, final long updateTime);

    /**
     * Runs as one transaction, so observers never see the table empty between the delete and the
     * insert, and a failed insert rolls the delete back.
     */
    @Transaction
    public void deleteAllAndInsertAll(List<WiperAppEntity> offerEntityList) {
        deleteAll();
        insertAll(offerEntityList);
    }

    /**
     * Returns every row in `display_order`, as a LiveData that updates when `wiper_app` changes.
     */
    @Query("select * from wiper_app order by display_order asc")
    public abstract LiveData<List<WiperAppEntity>> getByOfferPnSync();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<WiperAppEntity> featuredAppList);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(List<WiperAppEntity> featuredAppList);

    @Query("DELETE FROM wiper_app")
    public abstract void deleteAll();

    @Query("DELETE FROM wiper_app WHERE pn=:pn")
    public abstract void deleteByPn(String pn);

}
