package track;

/**
 * One row of the older player's audio track list: a MediaPlayer track (its type and its index in
 * getTrackInfo), the name shown and whether the row is checked.
 */
public class AudioTrackInfo {

    public int trackType;
    public int trackIndex;
    public String name;
    public boolean checked;

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
