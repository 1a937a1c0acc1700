/*
 * Contact fields plus error and result codes, on top of the inherited offset and limit.
 */
package com.ixrarel.mobile.android.data.model;

public class ContactRecord extends BaseRecord {
    public String id;

    public String errorCode;
    public String fileId;
    public String name;
    public int resultCode;
}
