package com.ixrarel.mobile.android.ac.collection;

import java.util.Set;

/**
 * A simple interface allowing more than one object to be stored with a specific identity.
 */
public interface MultiMap<K, V> {

    /**
     * Returns every value stored under k.
     */
    public abstract Set<V> get(K k);

    public abstract void remove(K k);

    public abstract void clear();

    /**
     * Adds v to the values stored under k.
     */
    public abstract void put(K k, V v);

    public abstract Set<K> keySet();

    /**
     * Merges every key and value from map into this one.
     */
    public abstract void putAll(MultiMap<K, V> map);
}
