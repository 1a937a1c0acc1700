/*
 * Attaches an object, a list position and a checked flag to a view.
 */
package com.ralmetro.model;

public class ViewTag {

    public Object tag;

    public int position;

    public boolean checked = false;
}
