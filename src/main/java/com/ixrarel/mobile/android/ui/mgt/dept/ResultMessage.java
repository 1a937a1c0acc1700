/*
 * Result envelope with a fixed namespace, a type, a value and a code that defaults to 0.
 */
package com.ixrarel.mobile.android.ui.mgt.dept;

public class ResultMessage {
	public String ns = "ixrarel.mobile.gateway.org";
	public String type = null;
	public int code = 0;
	public Object value = null;

	public ResultMessage(String type, Object value) {
		super();
		this.type = type;
		this.value = value;
	}
}
