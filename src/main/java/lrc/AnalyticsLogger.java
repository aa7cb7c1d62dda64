package lrc;

/**
 * One timed line of LRC lyrics: the time in milliseconds at which it starts and its text.
 */
public class AnalyticsLogger implements Comparable<AnalyticsLogger> {

    public final long time;
    public final String text;

    public AnalyticsLogger(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(AnalyticsLogger other) {
        return Long.compare(time, other.time);
    }
}
