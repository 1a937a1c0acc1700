package com.ixrarel.android.uiframwork.wheel.widget;

/**
 * Wheel items range
 * 
 */
public class ItemRange {
	// Start item position
	private int start;

	// Items count
	private int count;

	/**
	 * Default constructor
	 */
	public ItemRange() {
		this(0, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param start
	 *            the start position
	 * @param count
	 *            the items count
	 */
	public ItemRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	/**
	 * @return the start of item range
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @return the last position of range
	 */
	public int getEnd() {
		return getStart() + getCount() - 1;
	}

	/**
	 * @return the count of range items
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Check if the range contains item
	 * 
	 * @param index
	 *            the item position
	 * @return true if the range contains the item, false otherwise
	 */
	public boolean contains(int index) {
		return index >= getStart() && index <= getEnd();
	}
}
