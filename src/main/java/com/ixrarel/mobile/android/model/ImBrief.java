/*
 * Pairs a jid and name with a label, all starting null.
 */
package com.ixrarel.mobile.android.model;

public class ImBrief extends BaseBean {
	public String jid = null;
	public String name = null;
	public String label;

	public ImBrief() {
	}
}
