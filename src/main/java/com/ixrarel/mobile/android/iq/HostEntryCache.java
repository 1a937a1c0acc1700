/*
 * Keeps an unsorted list of HostEntry records matched by exact, case-sensitive key and scanned
 * linearly. Lookup, creation and removal lock on the list, so entries added through getOrCreate
 * stay one per key even when threads race.
 */
package com.ixrarel.mobile.android.iq;

import java.util.ArrayList;

public final class HostEntryCache {

	private ArrayList<HostEntry> entries = null;

	public HostEntryCache() {
		entries = new ArrayList<HostEntry>();
	}

	public void clear() {
		entries.clear();
	}

	/**
	 * Returns the first entry whose key equals key, or else appends a new entry with that key and
	 * a null value. Searching and appending happen under one lock.
	 */
	public HostEntry getOrCreate(String key) {
		synchronized (entries) {
			HostEntry result = null;
			int size = entries.size();
			for (int i = 0; i < size; ++i) {
				HostEntry entry = entries.get(i);
				if (entry.key.compareTo(key) == 0) {
					result = entry;
					break;
				}
			}
			if (result == null) {
				result = new HostEntry();
				result.key = key;
				entries.add(result);
			}
			return result;
		}
	}

	public HostEntry find(String key) {
		synchronized (entries) {
			int size = entries.size();
			for (int i = 0; i < size; ++i) {
				HostEntry entry = entries.get(i);
				if (entry.key.compareTo(key) == 0) {
					return entry;
				}
			}
			return null;
		}
	}
	
	/**
	 * Removes only the first matching entry and stops there; an unknown key leaves the list
	 * unchanged.
	 */
	public void remove(String key) {
		synchronized (entries) {
			int size = entries.size();
			for (int i = 0; i < size; ++i) {
				HostEntry entry = entries.get(i);
				if (entry.key.compareTo(key) == 0) {
					entries.remove(i);
					break;
				}
			}
		}
	}
}
