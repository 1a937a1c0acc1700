/*
 * Mutable holder with one public field that carries any object, null by default.
 */
package com.ui.model;

public class ObjectHolder {
	public Object payload;
}
