/*
 * Holds a postal address (street, city, province, zip code, country) along with result fields on
 * the same object: codes, state, task and file ids, host, and a paging limit and offset.
 */
package com.ixrarel.mobile.android.model2;

/**
 * EIM_AddressInfo.
 */

public class AddressInfo extends Paging {

    public AddressInfo() {
    }

    public String street = null;

    public String city = null;

    public String province = null;

    public String zipCode = null;

    public String country = null;

    public int code;
    public String errorCode;
    public String fileId;
    public String host;
    public int limit;
    public int offset;
    public int resultCode;
    public int state;
    public String taskId;
}
