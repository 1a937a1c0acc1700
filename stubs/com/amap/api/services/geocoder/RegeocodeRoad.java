package com.amap.api.services.geocoder;

/** Stand-in for the map maker's search SDK (not rebuilt): a road near a searched point. */
public class RegeocodeRoad {

    private String name = "";
    private float distance;
    private String direction = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
