/*
 * A location with address, district, coordinates and a scope value.
 */
package com.ixrarel.attendance.model;

public class ValidLocation {

    public String address;
    public String district;
    public double lat;
    public double lng;
    public double scope;
}
