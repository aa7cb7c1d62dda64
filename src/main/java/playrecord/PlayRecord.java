/*
 * Room maps one row of video_play_record to this object; the constructor sets only the key path,
 * and every other column keeps Java's default (null or 0) until its setter is called.
 */
package playrecord;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * What the video player remembers of one video, keyed by its path or uri (video_play_record):
 * name, size, duration, play position, chosen audio and subtitle tracks, and the subtitle files
 * joined to it.
 */
@Entity(tableName = "video_play_record")
public class PlayRecord {


    /**
     * As the primary key, a record with the same path or uri addresses the same row; it can't be
     * null and has no setter, so it stays fixed once built.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_f_pt")
    private String path;

    @ColumnInfo(name = "_f_n")
    private String name;

    @ColumnInfo(name = "_f_s")
    private long size;

    @ColumnInfo(name = "_f_d")
    private long duration;

    /**
     * The saved play position; it stays 0 until a setter stores one.
     */
    @ColumnInfo(name = "_c_p")
    private long currentPosition;

    @ColumnInfo(name = "_sel_a_t")
    private String selectedAudioTrack;

    @ColumnInfo(name = "_sel_st_t")
    private String selectedSubtitleTrack;

    /**
     * Room stores a List<String> column only through a type converter registered on the database;
     * the list stays null until set.
     */
    @ColumnInfo(name = "ass_xt_sub_f")
    private List<String> associatedExternalSubtitleFiles;

    /**
     * Kept apart from the external subtitle files, so each kind of joined subtitle is read and
     * replaced on its own.
     */
    @ColumnInfo(name = "ass_ai_sub_f")
    private List<String> associatedAiSubtitleFiles;

    /**
     * Room passes path through this constructor, since it is the only parameter, and fills the
     * other columns through the setters.
     */
    public PlayRecord(@NonNull String path) {
        this.path = path;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getSelectedAudioTrack() {
        return selectedAudioTrack;
    }

    public void setSelectedAudioTrack(String selectedAudioTrack) {
        this.selectedAudioTrack = selectedAudioTrack;
    }

    public String getSelectedSubtitleTrack() {
        return selectedSubtitleTrack;
    }

    public void setSelectedSubtitleTrack(String selectedSubtitleTrack) {
        this.selectedSubtitleTrack = selectedSubtitleTrack;
    }

    public List<String> getAssociatedExternalSubtitleFiles() {
        return associatedExternalSubtitleFiles;
    }

    public void setAssociatedExternalSubtitleFiles(List<String> associatedExternalSubtitleFiles) {
        this.associatedExternalSubtitleFiles = associatedExternalSubtitleFiles;
    }

    public List<String> getAssociatedAiSubtitleFiles() {
        return associatedAiSubtitleFiles;
    }

    public void setAssociatedAiSubtitleFiles(List<String> associatedAiSubtitleFiles) {
        this.associatedAiSubtitleFiles = associatedAiSubtitleFiles;
    }
}
