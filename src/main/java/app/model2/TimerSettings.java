/*
 * Mutable holder for one sleep timer option: a title, a sleep duration and a checked flag. The
 * fields are public and mirrored by plain getters and setters.
 */
package app.model2;

public class TimerSettings {
    public String title;
    public long sleepTime;
    public boolean checked;

    public long getSleepTime() {
        return sleepTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
