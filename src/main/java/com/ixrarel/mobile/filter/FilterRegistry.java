/*
 * Collects named filters before a chain exists and copies them into one with applyTo. Each
 * addFilter inserts at the front of the list, so filters reach the chain in the reverse of the
 * order they were added, and names must be unique within the registry.
 */
package com.ixrarel.mobile.filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FilterRegistry implements Marker2 {
	/**
	 * CopyOnWriteArrayList lets applyTo and findEntry iterate over a snapshot while filters are
	 * being added.
	 */
	private final List<FilterChain.FilterEntry> entries;

	public FilterRegistry() {
		this.entries = new CopyOnWriteArrayList<FilterChain.FilterEntry>();
	}

	public FilterChain.FilterEntry findEntry(String filterName) {
		for (FilterChain.FilterEntry e : this.entries) {
			if (e.getName().equals(filterName)) {
				return e;
			}
		}
		return null;
	}

	public boolean contains(String filterName) {
		return findEntry(filterName) != null;
	}

	/**
	 * Synchronized so the duplicate check and the insert happen together. For example, adding A
	 * then B stores B, A.
	 */
	public synchronized void addFilter(String filterName, Filter filter) {
		this.insert(0, new NamedFilter(filterName, filter));
	}

	private void insert(int index, FilterChain.FilterEntry entry) {
		if (contains(entry.getName()))
			throw new IllegalArgumentException(
					"Other filter is using the same name: " + entry.getName());

		entries.add(index, entry);
	}

	public void applyTo(FilterChain chain) throws Exception {
		// Each filter goes to the chain's end in list order, so B, A gives head, B, A, tail. A
		// name already in the chain makes addLast throw, leaving the filters added before it in
		// place.
		for (FilterChain.FilterEntry ent: entries ){
			chain.addLast(ent.getName(), ent.getFilter());
		}
	}

	private final class NamedFilter implements FilterChain.FilterEntry{
		private final String name;
		private volatile Filter filter;
		
		private NamedFilter(String name,Filter filter){
			if (name == null)
				throw new IllegalArgumentException("name");
			if (filter == null)
				throw new IllegalArgumentException("filter");
			
			this.name   = name;
			this.filter = filter;
		}
		
		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public Filter getFilter() {
			return this.filter;
		}

		/**
		 * Registry entries are not linked into a chain, so they have no context to give.
		 */
		@Override
		public Filter.FilterContext getNextContext() {
			throw new IllegalStateException();
		}

		@Override
		public String toString(){
			return "(" + getName() + ':' + filter + ')';
		}
		
	}
}
