/*
 * A BaseRecord with no fields of its own; its constructor presets kind 4 and state 14.
 */
package com.ixrarel.mobile.android.model;

public class ItemRecord extends BaseRecord {
	public ItemRecord() {
		kind = 4;
		state = 14;
	}
}
