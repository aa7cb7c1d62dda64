package ea;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key and value pairs the host app hands to the reward SDK at start ({key, value} each).
 */
public class ConfigTableRegistry {
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();

    public static void addConfigTable(String[][] tablePairs) {
        if (tablePairs == null) {
            return;
        }
        for (String[] pair : tablePairs) {
            if (pair != null && pair.length >= 2 && pair[0] != null && pair[1] != null) {
                TABLE.put(pair[0], pair[1]);
            }
        }
    }

}
