package com.amap.api.services.geocoder;

/** Stand-in for the map maker's search SDK (not rebuilt): the house number nearest a searched point. */
public class StreetNumber {

    private String street = "";
    private String number = "";
    private String direction = "";
    private float distance;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
