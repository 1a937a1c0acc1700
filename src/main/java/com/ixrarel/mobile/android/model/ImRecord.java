/*
 * A span record with name, start, end, flag, length, position, target and type; start and end
 * default to 0 and nothing checks their order.
 */
package com.ixrarel.mobile.android.model;

public class ImRecord {
	public String name;
	public int start = 0;
	public int end = 0;
	public byte flag = 0;

	public ImRecord() {
	}

    public int length;
    public String position;
    public String target;
    public int type;
}
