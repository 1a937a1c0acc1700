/*
 * Models one node of a parsed tree, with attribute and child lists created on first use. Each
 * list's size is also kept in a count field, and readers loop on that count rather than on the
 * list, so the two must move together.
 */
package com.ixrarel.mobile.android.xml;

import java.util.ArrayList;

public final class Element2 {

	/**
	 * 0 for the root made by init; handleEvent gives each new element its parent's depth plus one.
	 */
	public int                    depth        = 0;
	public String                 tag          = null;
	public int                    attributeCount = 0;
	public int                    index          = 0;
	public ArrayList<Attribute2> attributes    = null;

	public int                    childCount          = 0;
	public int                 offset                          = 0;
	public ArrayList<Element2> children            = null;
	
	public String                 text                            = null;

	// 1 while the element is open, 2 once it has been closed
	public byte                   state                           = 1;

	public Element2() {

		super();
	}

	/**
	 * Returns this, so attribute calls can be chained on one element.
	 */
	public Element2 addAttribute( String name, String value ) {

        if (attributes == null) attributes = new ArrayList<Attribute2>();
        attributes.add(new Attribute2(name,value));
        attributeCount++;

        return this;
	}

	/**
	 * Returns the child rather than this, so the caller can go on building inside it.
	 */
	public Element2 addChild( Element2 child ) {

        if (children == null) children = new ArrayList<Element2>();
        children.add(child);
        childCount++;

        return child;
	}

	/**
	 * Only the tag is set here; depth stays 0, unlike elements added through handleEvent.
	 */
	public Element2 createChild( String tag ) {

        Element2 child = addChild(new Element2());
        child.tag = tag;

        return child;
	}

}
