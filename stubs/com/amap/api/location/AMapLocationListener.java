package com.amap.api.location;

/**
 * Stand-in for AMap location's listener: hears each fix or failure of the client.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
