/*
 * Holds one name and value pair of an element, filled by setAttributes and copyNode and matched by
 * name in getAttribute.
 */
package com.ixrarel.mobile.android.xml;

public final class Attribute2 {

    public String    name      = null;

    public String    value     = null;

    public Attribute2() {

        super();

    }

    public Attribute2( String attName, String attValue ) {

        super();

        name = attName;
        value = attValue;
    }

}
