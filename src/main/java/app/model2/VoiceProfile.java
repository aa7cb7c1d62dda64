/*
 * Mutable holder for one voice option: a display name, a pitch value and a checked flag. The name
 * accessors are spelled getDisPlayName and setDisPlayName, while the field is displayName.
 */
package app.model2;

public class VoiceProfile {
    public String displayName;
    public float pitch;

    public boolean checked;

    public String getDisPlayName() {
        return displayName;
    }

    public float getPitch() {
        return pitch;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDisPlayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
