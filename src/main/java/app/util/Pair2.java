package app.util;

/**
 * Two values handed on together, such as a URL and its format, or a count and a total.
 */
public class Pair2<K, V> {

    public final K key;

    public final V value;

    public Pair2(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
