package com.amap.api.services.core;

/**
 * Stand-in for AMap search's LatLonPoint (its geocoder asks AMap's servers, which this machine
 * can't reach): a latitude and a longitude in degrees.
 */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
