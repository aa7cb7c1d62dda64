/*
 * Declares a settings store of typed values under string keys: each typed get takes a fallback
 * value alongside the key, except getStringSet, which takes only the key, and contains checks for
 * a key.
 */
package app.net;

import java.util.Set;

/**
 * A key-value settings store, such as the app's shared preferences.
 */
public interface KeyValueStore {
    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defValue);

    void putString(String key, String value);

    String getString(String key, String defValue);

    boolean contains(String key);

    void putInt(String key, int value);

    int getInt(String key, int defValue);

    void putLong(String key, long value);

    long getLong(String key, long defValue);

    void putStringSet(String key, Set<String> value);

    Set<String> getStringSet(String key);
}
