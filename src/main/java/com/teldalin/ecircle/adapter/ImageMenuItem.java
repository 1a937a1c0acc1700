/*
 * One entry of the image action menu: a shown label and a numeric action type.
 */
package com.teldalin.ecircle.adapter;

public class ImageMenuItem {
	public String label;
	public int type;
	
	public ImageMenuItem(int type, String label) {
		super();
		this.type = type;
		this.label = label;
	}
	
	public ImageMenuItem() {}
}
