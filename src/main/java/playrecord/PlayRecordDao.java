/*
 * Defines database access for per-video play records keyed by file path. It offers plain queries
 * and updates on video_play_record, plus three transactional helpers that read a record, edit one
 * of its subtitle-path lists and write it back with a replacing insert. The helpers go through
 * getRecordByPath and insert, so their read and write run as one unit. Column updates by path
 * touch no row when the path has no record.
 */
package playrecord;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class PlayRecordDao {

    /**
     * Adds subtitlePath to the AI subtitle list for videoPath, creating a record for the path when
     * none exists; if the path is already in the list nothing is written, so repeated calls change
     * nothing.
     */
    @Transaction
    public void addNewAISubtitleFile(String videoPath, String subtitlePath) {
        PlayRecord playRecord = getRecordByPath(videoPath);
        if (playRecord == null) {
            playRecord = new PlayRecord(videoPath);
        }
        List<String> urls = playRecord.getAssociatedAiSubtitleFiles();
        if (urls == null) {
            urls = new ArrayList<>();
        } else {
            // Edits a copy so the record's list is replaced only through the setter, and adding
            // works even if the returned list cannot be modified.
            urls = new ArrayList<>(urls);
        }
        if (!urls.contains(subtitlePath)) {
            urls.add(subtitlePath);
            playRecord.setAssociatedAiSubtitleFiles(urls);
            insert(playRecord);
        }

    }

    /**
     * Same steps as the AI variant, but for the external subtitle list.
     */
    @Transaction
    public void addNewExternalSubtitleFile(String videoPath, String subtitlePath) {
        PlayRecord playRecord = getRecordByPath(videoPath);
        if (playRecord == null) {
            playRecord = new PlayRecord(videoPath);
        }
        List<String> paths = playRecord.getAssociatedExternalSubtitleFiles();

        if (paths == null) {
            paths = new ArrayList<>();
        } else {
            paths = new ArrayList<>(paths);
        }

        if (!paths.contains(subtitlePath)) {
            paths.add(subtitlePath);
            playRecord.setAssociatedExternalSubtitleFiles(paths);
            insert(playRecord);
        }

    }

    /**
     * Removes subtitlePath from the external list if it is there and stops; otherwise it removes
     * it from the AI list. A path in both lists loses only its external entry per call, and a
     * missing record or absent path writes nothing.
     */
    @Transaction
    public void removeSubtitleFile(String videoPath, String subtitlePath) {
        PlayRecord playRecord = getRecordByPath(videoPath);
        if (playRecord == null) return;
        List<String> externalSubtitleFiles = playRecord.getAssociatedExternalSubtitleFiles();
        if (externalSubtitleFiles != null && !externalSubtitleFiles.isEmpty()) {
            if (externalSubtitleFiles.contains(subtitlePath)) {
                List<String> newExternalSubtitleFiles = new ArrayList<>(externalSubtitleFiles);
                newExternalSubtitleFiles.remove(subtitlePath);
                playRecord.setAssociatedExternalSubtitleFiles(newExternalSubtitleFiles);
                insert(playRecord);
                return;
            }

        }
        List<String> aiSubtitleFiles = playRecord.getAssociatedAiSubtitleFiles();
        if (aiSubtitleFiles != null && !aiSubtitleFiles.isEmpty()) {
            if (aiSubtitleFiles.contains(subtitlePath)) {
                List<String> newAiSubtitleFiles = new ArrayList<>(aiSubtitleFiles);
                newAiSubtitleFiles.remove(subtitlePath);
                playRecord.setAssociatedAiSubtitleFiles(newAiSubtitleFiles);
                insert(playRecord);
            }
        }
    }

    /**
     * Returns null when no row has this path.
     */
    @Query("SELECT * FROM video_play_record WHERE _f_pt=:path")
    public abstract PlayRecord getRecordByPath(String path);

    @Query("DELETE FROM video_play_record")
    public abstract void deleteAll();

    @Query("DELETE FROM video_play_record WHERE _f_pt =:path")
    public abstract void deleteByPath(String path);

    /**
     * REPLACE turns a conflict with an existing row into overwriting it, which the subtitle
     * helpers rely on to save edited records.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PlayRecord playRecord);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<PlayRecord> playRecords);

    @Update
    public abstract void update(PlayRecord playRecord);

    /**
     * Sets only the selected audio track column and leaves the other fields of the row as they
     * are.
     */
    @Query("update video_play_record set _sel_a_t = :selected where _f_pt =:targetPath")
    public abstract void updateSelectedAudioTackByPath(String targetPath, String selected);

    @Query("update video_play_record set _sel_st_t = :selected where _f_pt =:targetPath")
    public abstract void updateSelectedSubtitleTackByPath(String targetPath, String selected);

    @Update
    public abstract void update(List<PlayRecord> playRecords);

    @Query("UPDATE video_play_record SET _f_d=:duration WHERE _f_pt =:path")
    public abstract void updateDuration(long duration, String path);

    @Query("UPDATE video_play_record SET _c_p = :playPosition , _f_d= :duration WHERE _f_pt =:path")
    public abstract void updatePlayPositionAndDuration(long playPosition, long duration, String path);

}
