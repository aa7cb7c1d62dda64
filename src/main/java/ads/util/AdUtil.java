package ads.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON helpers of the ad state messages.
 */
public final class AdUtil {

    private AdUtil() {
    }

    /**
     * Same keys with equal values, nested objects and arrays compared by content. Two nulls are
     * equal; null and an object are not.
     */
    public static boolean jsonEquals(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key) || !valueEquals(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valueEquals(Object x, Object y) {
        if (x instanceof JSONObject && y instanceof JSONObject) {
            return jsonEquals((JSONObject) x, (JSONObject) y);
        }
        if (x instanceof JSONArray && y instanceof JSONArray) {
            JSONArray ax = (JSONArray) x;
            JSONArray ay = (JSONArray) y;
            if (ax.length() != ay.length()) {
                return false;
            }
            for (int i = 0; i < ax.length(); i++) {
                if (!valueEquals(ax.opt(i), ay.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return x == null ? y == null : x.equals(y);
    }
}
