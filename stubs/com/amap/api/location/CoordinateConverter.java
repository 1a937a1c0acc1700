package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the map maker's location SDK: whether the maker's map data covers a point, taken as
 * the rough latitude/longitude box of the area its maps serve.
 */
public class CoordinateConverter {

    public CoordinateConverter(Context context) {
    }

    public boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.8 && latitude <= 53.6 && longitude >= 73.6 && longitude <= 135.1;
    }
}
