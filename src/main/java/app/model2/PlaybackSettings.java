/*
 * Mutable holder for one playback speed option: a display label, a speed value and a checked flag.
 * The fields are public, so they can be read directly or through the accessors.
 */
package app.model2;

public class PlaybackSettings {

    public String displayName ;
    public float speed ;


    public boolean checked;

    public String getDisplayName() {
        return displayName;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
