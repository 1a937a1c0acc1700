/*
 * Shares a parse tree root and four listener slots with their data objects; handleEvent fires the
 * root pair for depth 1 elements and the child pair for depth 2, passing the matching data back
 * unchanged.
 */
package com.ixrarel.mobile.android.xml;

import com.ixrarel.mobile.android.xml.listener.ElementListener;

public final class Connector {

	public Element2 root = null;
	public ElementListener rootStartListener = null;
	public ElementListener rootEndListener = null;
	public ElementListener childStartListener = null;
	public ElementListener childEndListener = null;
	public Object  rootStartData = null;
    public Object  rootEndData = null;
	public Object  childStartData = null;
    public Object  childEndData = null;

    public Connector() {
    	super();
    } // end of Connector()

}
