/*
 * A BaseRecord for an office with a name, address, capacity, phone and opening time; the
 * constructor presets kind 4 and state 2.
 */
package com.ixrarel.mobile.android.model;

public class OfficeRecord extends BaseRecord {
	public OfficeRecord() {
		kind = 4;
		state = 2;
	}

	public String officeName = null;
	public String address = null;
	public int capacity = 0;
	public String phone = null;
	public long openTime = 0l;
}
