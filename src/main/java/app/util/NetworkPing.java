package app.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkPing {

    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    /**
     * Pings the host once and returns the round trip in milliseconds, or -1 when no reply came.
     */
    public static int getRTT(String host) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "2", host});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = TIME.matcher(line);
                    if (matcher.find()) {
                        return (int) Float.parseFloat(matcher.group(1));
                    }
                }
            }
        } catch (Exception e) {
            // no reply
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return -1;
    }
}
