/*
 * Keeps key-to-value pairs in a LinkedHashMap alongside an ArrayList of the values, so values can
 * be found by key and also by position. put either swaps a key's old value in place in the list or
 * appends the new one. The remove methods take the value out of both structures. values() hands
 * out the live list itself.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderedCache<K, V> {
	private LinkedHashMap<K, V> map = null;
	private ArrayList<V> list = null;
	
	public OrderedCache() {
		map = new LinkedHashMap<K, V>();
		list = new ArrayList<V>();
	}
	
	/**
	 * Returns 1 when the value was appended and 0 when it replaced the key's previous value
	 * (matched by identity) in the same list slot, so positions stay stable on update.
	 */
	public int put(K key, V value){
		int hasAchor = 0;
		int changed = 1;
		int len = list.size();
		V obj = map.get(key);
		for(int n = 0 ; n < len ; ++n){
			V cachedObj = list.get(n);
			if(obj == cachedObj){
				this.list.set(n, value);
				hasAchor ++;
				break;
			}
		}
		
		if(hasAchor==0){
			list.add(value);
			changed = 1;
		}else{
			changed = 0;
		}
		map.put(key, value);
		return changed;
	}

	public V remove(K key) {
		V v = map.remove(key);
		if(list.contains(v)){
			list.remove(v);
		}
		return v;
	}

	public void removeValue(V value) {
		if(map.containsValue(value)){
			K key = null;
			for(Iterator<Map.Entry<K, V>> it=map.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<K, V> en = it.next();
				if(en.getValue().equals(value)){
					key = en.getKey();
					break;
				}
			}
			if(key!=null){
				remove(key);
			}
		}
	}
	
	public int indexOf(K key) {
		if(map.containsKey(key)){
			V obj = map.get(key);
			return list.indexOf(obj);
		}
		return -1;
	}

	public void clear() {
		map.clear();
		list.clear();
	}

	public int size() {
		return this.map.size();
	}

	public boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	public V get(K key) {
		return this.map.get(key);
	}

	public V getByIndex(int index) {
		return this.list.get(index);
	}

	public ArrayList<V> values() {
		return this.list;
	}
}
