package subtitle;

/**
 * One .srt file beside a video in the older player's subtitle list: its path, its name and
 * whether the row is checked.
 */
public class SubtitleInfo {

    public String path;
    public String name;
    public boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
