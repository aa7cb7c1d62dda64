package app.util;

import com.ralriren.api.IConfigApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkPing {

    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    /**
     * Pings the host once and returns the round trip in milliseconds, or -1 when no reply came.
     * Given no host, it times a connection to the app's config server, which every start reaches.
     */
    public static int getRTT(String host) {
        if (host == null || host.isEmpty()) {
            try (Socket socket = new Socket()) {
                URL server = new URL(IConfigApi.BASE_URL);
                long start = System.nanoTime();
                socket.connect(new InetSocketAddress(server.getHost(), server.getDefaultPort()), 2000);
                return (int) ((System.nanoTime() - start) / 1_000_000);
            } catch (Exception e) {
                return -1;
            }
        }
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
