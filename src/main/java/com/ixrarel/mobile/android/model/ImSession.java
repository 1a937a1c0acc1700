/*
 * Pairs a ContactGroup with an ImGroupChat; both start null.
 */
package com.ixrarel.mobile.android.model;

public class ImSession extends BaseBean {
	public ContactGroup group = null;
	public ImGroupChat chat = null;

	public ImSession() {
	}
}
