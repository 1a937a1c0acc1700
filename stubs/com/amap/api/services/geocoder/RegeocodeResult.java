package com.amap.api.services.geocoder;

/** Stand-in for the map maker's search SDK (not rebuilt): the answer to a RegeocodeQuery. */
public class RegeocodeResult {

    private final RegeocodeQuery query;
    private RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }

    public void setRegeocodeAddress(RegeocodeAddress address) {
        this.address = address;
    }
}
