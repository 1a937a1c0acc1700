package com.prilaria.model;

import android.graphics.drawable.Drawable;

/**
 * Display data for one item: an icon and its level values.
 */
public class ItemDisplayInfo {

	// items icon
	public Drawable icon = null;

	// items' levels
	public int[] levels = null;
}
