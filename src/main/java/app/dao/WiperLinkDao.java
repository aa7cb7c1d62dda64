/*
 * Room access to wiper_link: lookups of unexpired links by offer_pn and display order, and a
 * wholesale replacement of the table.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.ralriren.dao.entity.WiperLinkEntity;

import java.util.List;

@Dao
public abstract class WiperLinkDao {
    /**
     * Only the first row by display_order among links with expires_date at or after the given
     * time; null when none is left.
     */
    @Query("select * from wiper_link where expires_date >= :currentTimeMills and offer_pn =:offerPn order by display_order asc")
    public abstract WiperLinkEntity getByOfferPnSync(String offerPn,
                                                     long currentTimeMills);

    @Query("select offer_pn from wiper_link order by display_order asc")
    public abstract List<String> getAllOfferPnSync();

    @Transaction
    public void deleteAllAndInsertAll(List<WiperLinkEntity> links) {
        deleteAll();
        insertAll(links);
    }

    @Query("DELETE FROM wiper_link")
    public abstract void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<WiperLinkEntity> links);
}
