/*
 * Sends key-value reads and writes through one static store set by init. Until a store is
 * supplied, or after init is given null, each read returns its default and each write is dropped.
 * contains returns false in that case, and getStringSet returns a new empty set.
 */
package app.net;

import java.util.HashSet;
import java.util.Set;

public class PrefsFacade {
    /**
     * This field is public and static, so it can also be replaced directly. Every call reads it
     * afresh, so a change applies from the next call.
     */
    public static KeyValueStore store;

    public static boolean contains(String key) {
        if (store != null) {
            return store.contains(key);
        } else {
            return false;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (store != null) {
            return store.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }

    public static int getInt(String key, int defValue) {
        if (store != null) {
            return store.getInt(key, defValue);
        } else {
            return defValue;
        }
    }

    public static long getLong(String key, long defValue) {
        if (store != null) {
            return store.getLong(key, defValue);
        } else {
            return defValue;
        }
    }

    public static String getString(String key, String defValue) {
        if (store != null) {
            return store.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    /**
     * The empty set returned when there is no store is a new HashSet each time, so changes made to
     * it are not kept.
     */
    public static Set<String> getStringSet(String key) {
        if (store != null) {
            return  store.getStringSet(key);
        }
        return new HashSet<>();
    }

    /**
     * Calling init again swaps the store for all later calls.
     */
    public static void init(KeyValueStore store) {
        PrefsFacade.store = store;
    }

    public static void putBoolean(String key, boolean value) {
        if (store != null) {
            store.putBoolean(key, value);
        }
    }

    public static void putInt(String key, int value) {
        if (store != null) {
            store.putInt(key, value);
        }
    }

    public static void putLong(String key, long value) {
        if (store != null) {
            store.putLong(key, value);
        }
    }

    public static void putString(String key, String value) {
        if (store != null) {
            store.putString(key, value);
        }
    }

    public static void putStringSet(String appName, Set<String> appInfoSet) {
        if (store != null) {
            store.putStringSet(appName, appInfoSet);
        }
    }
}
