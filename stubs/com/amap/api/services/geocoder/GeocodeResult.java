package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's geocoding (address to point) result; the app asks for none, so the
 * stand-in never makes one.
 */
public class GeocodeResult {

    private GeocodeResult() {
    }
}
