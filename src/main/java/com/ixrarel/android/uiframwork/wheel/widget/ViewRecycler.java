package com.ixrarel.android.uiframwork.wheel.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse
 * 
 */
public class ViewRecycler {
	// Wheel view
	private WheelView wheelView;

	// Cached items views
	private List<View> cachedViews;

	// Cached empty items views
	private List<View> emptyViews;

	/**
	 * Constructor
	 * 
	 * @param wheelView
	 *            the wheel view
	 */
	public ViewRecycler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	/**
	 * Clears wheel cache
	 * 
	 * @param layout
	 *            the layout containing items views
	 * @param firstItem
	 *            the number of first item in layout
	 * @param range
	 *            the range of current shown items
	 * @return the new number of first item
	 */
	public int clearInvisibleItems(LinearLayout layout, int firstItem, ItemRange range) {
		int index = firstItem;
		int i = 0;
		while (i < layout.getChildCount()) {
			if (!range.contains(index)) {
				recycleView(layout.getChildAt(i), index);
				layout.removeViewAt(i);
				if (i == 0) { // first item
					firstItem++;
				}
			} else {
				i++; // go to next item
			}
			index++;
		}
		return firstItem;
	}

	/**
	 * Gets item view
	 * 
	 * @return the cached view
	 */
	public View getCachedView() {
		return popView(cachedViews);
	}

	/**
	 * Gets empty item view
	 * 
	 * @return the cached empty view
	 */
	public View getEmptyView() {
		return popView(emptyViews);
	}

	/**
	 * Clear all views
	 */
	public void clearAll() {
		if (cachedViews != null) {
			cachedViews.clear();
		}
		if (emptyViews != null) {
			emptyViews.clear();
		}
	}

	/**
	 * Adds view to specified cache. Creates a cache list if it is null.
	 * 
	 * @param view
	 *            the view to be cached
	 * @param cache
	 *            the cache list
	 * @return the cache list
	 */
	private List<View> addToList(View view, List<View> cache) {
		if (cache == null) {
			cache = new LinkedList<View>();
		}

		cache.add(view);
		return cache;
	}

	/**
	 * Adds view to cache. Determines view type (item view or empty one) by index.
	 * 
	 * @param view
	 *            the view to be cached
	 * @param index
	 *            the index of view
	 */
	private void recycleView(View view, int index) {
		int count = wheelView.getViewAdapter().getItemsCount();

		if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // empty view
			emptyViews = addToList(view, emptyViews);
		} else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
			cachedViews = addToList(view, cachedViews);
		}
	}

	/**
	 * Pops a view from specified cache list.
	 * 
	 * @param cache
	 *            the cache list
	 * @return the first view from list or null if the list is empty
	 */
	private View popView(List<View> cache) {
		View result = null;
		if (cache != null && cache.size() > 0) {
			result = cache.get(0);
			cache.remove(0);
		}
		return result;
	}
}
