package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's address of a point: its formatted text.
 */
public class RegeocodeAddress {

    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
