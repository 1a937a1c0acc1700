/*
 * A map position: address, longitude and latitude, zoom level, range type and type.
 */
package com.ixrarel.mobile.android.model;

public class GeoLocation {

	public String address;
	public double longitude;
	public double latitude;
	public int zoom;

    public int rangeType;
    public int type;
}
