/*
 * Room data-access contract for the `downloading_task_db` table. It inserts tasks, rewrites their
 * parsed download URL and size by `th_id`, and removes them by `taskId` or by entity. It also
 * reads the table as a plain list, a row count, or a live list of the tasks whose `d_type` is
 * '12'.
 */
package app.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ralriren.dao.entity.DownloadingEntity;

import java.util.List;

@Dao
public abstract class DownloadingDao {

    /**
     * IGNORE leaves an existing row with the same key unchanged, so inserting a task a second time
     * does not reset its stored state.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(DownloadingEntity downloading);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insert(List<DownloadingEntity> downloadings);

    /**
     * Besides storing the new URL, this variant sets `url_size` to 0, so any size recorded for the
     * old URL is dropped.
     */
    @Query("update downloading_task_db set download_url=:parsedUrl,url_size=0 where th_id=:th_id")
    public abstract void updateByThId(String parsedUrl, String th_id);

    @Query("update downloading_task_db set parse_type=:parse_type,download_url=:parsedUrl,p_time=:time,url_size=:contentLength where th_id=:th_id")
    public abstract void updateByThId(String th_id, String parse_type, String parsedUrl, long time, long contentLength);

    @Query("DELETE FROM downloading_task_db WHERE taskId=:taskId")
    public abstract void deleteByTaskId(String taskId);

    @Query("SELECT count(*) FROM downloading_task_db")
    public abstract int getDownloadingTaskCount();

    @Query("SELECT * FROM downloading_task_db")
    public abstract List<DownloadingEntity> getDownloadingTaskList();

    /**
     * The LiveData re-queries and emits again whenever Room sees `downloading_task_db` change, and
     * it returns only rows whose `d_type` is the text '12'.
     */
    @Query("SELECT * FROM downloading_task_db where d_type ='12'")
    public abstract LiveData<List<DownloadingEntity>> getVideoDownloadingTasks();

    @Update
    public abstract void update(DownloadingEntity downloadingEntity);

    @Delete
    public abstract void delete(DownloadingEntity downloadingEntity);

    @Query("UPDATE downloading_task_db SET list_ids=:ids WHERE taskId=:taskId")
    public abstract void updatePlaylistIdsByTaskId(String taskId, List<Long> ids);

}
