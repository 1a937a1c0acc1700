/*
 * Holds a location's LocationInfo state, an address text and an AMap 2D LatLng behind plain
 * getters and setters; all three start null and no setter checks its input.
 */
package com.ixrarel.mobile.android.location;

import com.amap.api.maps2d.model.LatLng;
import com.ixrarel.mobile.android.model.LocationInfo;

public class LocationState {
	private LocationInfo state;
	private String address = null;
	private LatLng latLng;

	public LocationInfo getState() {
		return state;
	}

	public void setState(LocationInfo state) {
		this.state = state;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

}
