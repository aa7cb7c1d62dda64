/*
 * Room DAO over js_tab for storing, replacing, listing and clearing JavaScript config rows, and
 * for reading a saved version per site.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.dao.entity.JsConfigEntity;

import java.util.List;

@Dao
public interface JsConfigDao {
    /**
     * REPLACE drops any row with a conflicting key and inserts the new one, so inserting can
     * overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<JsConfigEntity> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(JsConfigEntity entity);

    @Update
    void update(JsConfigEntity entity);

    @Query("SELECT * FROM js_tab")
    List<JsConfigEntity> getAllConfigs();

    @Query("DELETE FROM js_tab")
    void deleteAll();

    /**
     * Returns null when no row has this site.
     */
    @Query("SELECT ver FROM js_tab WHERE site = :site")
    String getSaveJsVer(String site);
}
