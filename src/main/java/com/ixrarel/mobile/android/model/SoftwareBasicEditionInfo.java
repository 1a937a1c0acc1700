/*
 * The basic edition: it starts with edition number 1 and is not activated.
 */
package com.ixrarel.mobile.android.model;

public class SoftwareBasicEditionInfo extends SoftwareEditionInfo {
    public SoftwareBasicEditionInfo() {
        super();
        this.setSoftwareEdition(1);
    }

}
