/*
 * Links a byte type and a key and value pair to an ImEntity; all fields are public and start
 * unset.
 */
package com.ixrarel.mobile.android.model;

public class ImEntityRef {
	public byte type = 0;
	public String key;
	public String value;
	public ImEntity entity;

	public ImEntityRef() {
	}
}
