package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's reverse-geocoding result: the address found.
 */
public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
