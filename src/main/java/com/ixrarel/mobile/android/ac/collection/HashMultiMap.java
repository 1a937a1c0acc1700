package com.ixrarel.mobile.android.ac.collection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A simple MultiMap implementation using a HashMap of HashSets.
 *
 * @param <K> The key to be stored in a HashMap.
 * @param <V> The objects to be ordered in a HashSet.
 */
public class HashMultiMap<K, V>
        implements
        MultiMap<K, V> {

    /**
     * Each key maps to a set, so putting a pair that is already present adds nothing.
     */
    Map<K, Set<V>> map = new HashMap<K, Set<V>>();

    /**
     * This lookup has a side effect: a missing key gets an empty set stored under it, and the live
     * set is returned.
     */
    @Override
    public Set<V> get(K k) {
        Set<V> set = null;
        if (map.containsKey(k)) {
            set = map.get(k);
        }
        else {
            set = new HashSet<V>();
            map.put(k, set);
        }
        return set;
    }

    @Override
    public void remove(K k) {
        map.remove(k);
    }

    @Override
    public void clear() {
        map.clear();
    }

    /**
     * Because get creates the set when it is missing, this never needs a null check.
     */
    @Override
    public void put(K k, V v) {
        get(k).add(v);
    }

    @Override
    public Set<K> keySet() {
        return map.keySet();
    }

    @Override
    public void putAll(MultiMap<K, V> map) {
        // This check is always true for non-null input; a null argument is skipped without error.
        if (map instanceof MultiMap) {
            for (K key : map.keySet()) {
                for (V value : map.get(key)) {
                    put(key, value);
                }
            }
        }

    }

}
