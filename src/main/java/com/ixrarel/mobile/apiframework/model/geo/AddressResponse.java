package com.ixrarel.mobile.apiframework.model.geo;

import com.google.gson.annotations.SerializedName;

/**
 * The reverse geocoding answer (format=json): the place's address as one line.
 */
public class AddressResponse {
    @SerializedName("display_name")
    private String address;

    public String getAddress() {
        return address;
    }
}
