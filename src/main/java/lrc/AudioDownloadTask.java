package lrc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC lyrics. A line may carry several time tags, "[01:02.50][02:10.00]text", and each tag
 * gives one entry; tags such as "[ar:name]" and lines without a time tag are left out.
 */
public final class AudioDownloadTask {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private AudioDownloadTask() {
    }

    /**
     * Returns the entries sorted by time; empty for null, blank or untimed text.
     */
    public static List<AnalyticsLogger> parseLrc(String lyrics) {
        List<AnalyticsLogger> entries = new ArrayList<>();
        if (TextUtils.isEmpty(lyrics)) {
            return entries;
        }
        for (String line : lyrics.split("\\r?\\n|\\r")) {
            Matcher matcher = TIME_TAG.matcher(line.trim());
            List<Long> times = new ArrayList<>();
            int textStart = 0;
            // Only tags at the start of the line, one after the other, are time tags.
            while (matcher.find() && matcher.start() == textStart) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                String fraction = matcher.group(3);
                long millis = 0;
                if (fraction != null) {
                    // ".5" is 500 ms, ".50" is 500 ms, ".500" is 500 ms.
                    millis = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                times.add(minutes * 60_000 + seconds * 1000 + millis);
                textStart = matcher.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String text = line.trim().substring(textStart).trim();
            for (Long time : times) {
                entries.add(new AnalyticsLogger(time, text));
            }
        }
        Collections.sort(entries);
        return entries;
    }

    public static boolean hasLrc(List<AnalyticsLogger> entries) {
        return entries != null && !entries.isEmpty();
    }
}
