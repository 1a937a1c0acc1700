/*
 * Keeps values in a LinkedHashMap for key lookup and a parallel ArrayList for positional order,
 * and updates both on every put, remove and clear. The list is public, so callers can read the
 * order directly.
 */
package com.prilaria.filetree.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderedCache<K, V> {

    private LinkedHashMap<K, V> map = null;

    public ArrayList<V> list = null;

    public OrderedCache() {
        map = new LinkedHashMap<K, V>();
        list = new ArrayList<V>();
    }

    public int put(K key, V value) {
        int insert = 1;
        int realSize = list.size();
        // The key's old value is searched for in the list by identity and its slot is overwritten,
        // returning 0; otherwise the value is appended and 1 is returned. For example, putting key
        // "a" twice yields 1 then 0, leaving one list entry.
        V oldValue = map.get(key);
        boolean exsit = false;
        for (int i = 0; i < realSize; i++) {
            if (oldValue == list.get(i)) {
                exsit = true;
                list.set(i, value);
                break;
            }
        }
        if (!exsit) {
            list.add(value);
        } else {
            insert = 0;
        }
        map.put(key, value);
        return insert;
    }

    public V remove(K key) {
        V v = map.remove(key);
        for (int i = 0; i < list.size(); i++) {
            if (v == list.get(i)) {
                list.remove(i);
                break;
            }
        }
        return v;
    }

    public void clear() {
        map.clear();
        list.clear();
    }

    public int size() {
        return map.size();
    }

    public V get(K key) {
        return map.get(key);
    }

    public int indexOf(V value) {
        return list.indexOf(value);
    }

    public ArrayList<V> getList() {
        return list;
    }
}
