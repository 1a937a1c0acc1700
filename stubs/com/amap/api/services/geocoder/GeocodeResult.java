package com.amap.api.services.geocoder;

/** Stand-in for the map maker's search SDK (not rebuilt): the answer to an address search, which no caller makes. */
public class GeocodeResult {
}
