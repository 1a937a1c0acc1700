/*
 * Holds a list item's name, selection flag and optional NodeMap extra data.
 */
package com.prilaria.model;

import com.prilaria.filetree.tree.NodeMap;

public class ItemInfo {
	public String name = "";
	public boolean selected = false;
	public NodeMap extra = null;

}
