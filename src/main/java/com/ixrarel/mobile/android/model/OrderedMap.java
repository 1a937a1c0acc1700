/*
 * Keeps key and value pairs in a HashMap for lookup and the values in an ArrayList that records
 * their order. put, remove, replace, removeValue and clear change both structures together, so the
 * list holds one slot per key. Ordered reads go through toList, getAt and sort, while keys and
 * values follow hash order. The many alias getters return what toList, get and size return.
 */
package com.ixrarel.mobile.android.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class OrderedMap {
	private ArrayList<Object>     items = null;
	private HashMap<Object, Object> index = null;

	public OrderedMap() {
		this.items = new ArrayList<Object>();
		this.index = new HashMap<Object, Object>();
	}

	public Object put(Object key, Object value) {
		Object result = null;

		// A null key or value is ignored and returns null; otherwise the previous value under the
		// key comes back, or null for a new key.
		if ((key != null) && (value != null)) {
			Object o = this.index.get(key);

			int pos = -1;
			if (o != null) {
				// Finds the slot by identity, so equal values stored under two keys
				// keep their own slots.
				pos = indexOfSame(o);
			}

			// An existing key keeps its place: put(a,x), put(b,y), put(a,z) leaves the order [z,
			// y], while a new key is appended.
			if (pos >= 0) {
				this.items.set(pos, value);
			} else {
				this.items.add(value);
			}
			result = this.index.put(key, value);
		}

		return result;
	}

	/**
	 * Removing an absent key removes any stored null, then returns
	 * null.
	 */
	public Object remove(Object key) {
		synchronized (this) {
			Object o = this.index.get(key);
			int pos = indexOfSame(o);
			if (pos >= 0) {
				this.items.remove(pos);
			}
			return this.index.remove(key);
		}
	}

	public void clear() {
		synchronized (this) {
			this.index.clear();
			this.items.clear();
			return;
		}
	}

	public boolean isEmpty() {
		return this.index.isEmpty();
	}

	public int size() {
		return this.index.size();
	}

	public boolean containsKey(Object key) {
		return this.index.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return this.index.containsValue(value);
	}

	public Object get(Object key) {
		synchronized (this) {
			return this.index.get(key);
		}
	}

	public Object getAt(int index) {
		synchronized (this) {
			Object result = null;

			// A negative position or one past the end returns null instead of throwing.
			if ((index >= 0) && (index < this.items.size())) {
				result = this.items.get(index);
			}

			return result;
		}
	}

	/**
	 * Both iterators follow HashMap order, not insertion order; use toList or getAt where order
	 * matters.
	 */
	public Iterator keys() {
		return this.index.keySet().iterator();
	}

	public Iterator values() {
		return this.index.values().iterator();
	}

	public ArrayList<Object> toList() {
		return new ArrayList<Object>(this.items);
	}

	/**
	 * Stores the value under the key and moves its slot to pos, which may range from 0 to size().
	 * A null key or value, or pos out of range, leaves the map unchanged. A key not yet present is
	 * inserted at pos.
	 */
	public void replace(int pos, Object key, Object value) {
		synchronized (this) {
			if ((key != null) && (value != null) && (pos >= 0) && (pos <= size())) {
				Object o = this.index.get(key);
				this.index.put(key, value);
				int i = indexOfSame(o);
				if (i == pos) {
					this.items.set(pos, value);
				} else if (i == -1) {
					this.items.add(pos, value);
				} else {
					this.items.set(i, value);
					// Moving back: with [a, b, c] and replace(0, keyOfC, c2), c2 is set at 2, then
					// added at 0 giving [c2, a, b, c2], and the old slot, now at 3, is removed to
					// give [c2, a, b].
					if (i > pos) {
						this.items.add(pos, value);
						this.items.remove(i + 1);
					} else {
						// Moving forward: [a, b, c] with replace(2, keyOfA, a2) adds a2 at 3 and
						// removes slot 0, giving [b, c, a2]; when pos equals size() the value is
						// only updated in place.
						if (pos < size()) {
							this.items.add(pos + 1, value);
							this.items.remove(i);
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Matches with equals, unlike the identity search that put, remove and replace use.
	 */
	public int indexOf(Object value) {
		return this.items.indexOf(value);
	}

	private int indexOfSame(Object o) {
		for (int i = 0; i < this.items.size(); i++) {
			if (this.items.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reorders the backing list in place, so later toList and getAt calls follow the new order;
	 * the key index is untouched and the returned list is a copy.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> sort(Comparator c) {
		synchronized (this) {
			Collections.sort(this.items, c);
		}
		return new ArrayList<Object>(this.items);
	}
	/*
	 * The names under which callers ask for the same things.
	 */

	/** The values in order, as toList gives them. */
	public ArrayList<Object> getList() {
		return toList();
	}

	public ArrayList<Object> getItems() {
		return toList();
	}

	public ArrayList<Object> getAll() {
		return toList();
	}

	public ArrayList<Object> getAllMembers() {
		return toList();
	}

	public ArrayList<Object> getMembers() {
		return toList();
	}

	public ArrayList<Object> getContacts() {
		return toList();
	}

	public ArrayList<Object> getFriendList() {
		return toList();
	}

	/** The value under the key, as get gives it. */
	public Object getMember(String key) {
		return get(key);
	}

	public Object findMember(String key) {
		return get(key);
	}

	public Object find(String key) {
		return get(key);
	}

	public Object getByKey(String key) {
		return get(key);
	}

	public int count() {
		return size();
	}

	public int getCount() {
		return size();
	}

	public boolean contains(Object value) {
		return containsValue(value);
	}

	/** Puts the value under the key, as put does. */
	public Object update(Object key, Object value) {
		return put(key, value);
	}

	/** Removes every key that holds this value; true when one was removed. */
	public boolean removeValue(Object value) {
		synchronized (this) {
			boolean removed = false;
			Iterator<Object> it = this.index.values().iterator();
			while (it.hasNext()) {
				if (it.next().equals(value)) {
					it.remove();
					removed = true;
				}
			}
			// List.remove(Object) drops one equal element per call, so the loop repeats until none
			// is left.
			while (this.items.remove(value)) {
				removed = true;
			}
			return removed;
		}
	}

	/** A cache is in use while it holds values. */
	public boolean isInUse() {
		return !isEmpty();
	}

	public void release() {
		clear();
	}

}
