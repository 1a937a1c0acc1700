/*
 * Pairs a LinkedHashMap with a parallel ArrayList in the same way as OrderedCache, and adds
 * containsKey and positional lookup. NodeTree uses it for its roots, its key index and each node's
 * children.
 */
package com.prilaria.filetree.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NodeMap<K, V> {

    private LinkedHashMap<K, V> map = null;

    private ArrayList<V> list = null;

    public NodeMap() {
        map = new LinkedHashMap<K, V>();
        list = new ArrayList<V>();
    }

    public int put(K key, V v) {
        int insert = 1;
        int realSize = list.size();
        V oldV = map.get(key);
        boolean exsit = false;
        for (int i = 0; i < realSize; i++) {
            if (oldV == list.get(i)) {
                exsit = true;
                list.set(i, v);
                break;
            }
        }
        if (!exsit) {
            list.add(v);
        } else {
            insert = 0;
        }

        map.put(key, v);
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

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V get(K key) {
        return map.get(key);
    }

    public V valueAt(int index) {
        // Each call copies the key set to an array, costing linear time, and indexes it in key
        // insertion order. Re-putting an existing key keeps its first position, matching the list
        // slot that put overwrote.
        Object[] keySet = map.keySet().toArray();
        return get((K)keySet[index]);
    }

    public ArrayList<V> getList() {
        return list;
    }
}
