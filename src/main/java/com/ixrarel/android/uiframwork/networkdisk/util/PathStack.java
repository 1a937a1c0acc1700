package com.ixrarel.android.uiframwork.networkdisk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of a path, from the root down, each under its id with the view that shows it. A
 * folder that is already on the path is not pushed again.
 */
public class PathStack<K, V> {

    private final List<K> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    /** Adds the folder at the end; false (and nothing added) when its id is on the path already. */
    public boolean push(K key, V value) {
        if (keys.contains(key)) {
            return false;
        }
        keys.add(key);
        values.add(value);
        return true;
    }

    public int size() {
        return values.size();
    }

    public V get(int index) {
        return values.get(index);
    }

    public int indexOf(V value) {
        return values.indexOf(value);
    }

    /** Takes off the folders from the index on, and gives them back in path order. */
    public List<V> removeFrom(int index) {
        List<V> removed = new ArrayList<>(values.subList(index, values.size()));
        values.subList(index, values.size()).clear();
        keys.subList(index, keys.size()).clear();
        return removed;
    }
}
