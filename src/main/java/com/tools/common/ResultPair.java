package com.tools.common;

/**
 * A key with its result, e.g. an upload's image and its state.
 */
public class ResultPair<K, V> {
    private final K key;
    private final V value;

    public ResultPair(K key, V value) {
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
