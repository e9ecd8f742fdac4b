package com.amap.api.location;

/**
 * Stand-in for AMap location's options: how often to report, whether once only, whether with an
 * address and whether mock locations count.
 */
public class AMapLocationClientOption {

    boolean needAddress = true;
    boolean onceLocation;
    boolean mockEnable;
    long interval = 2000;

    /** High accuracy, the one mode asked for, takes both satellite and network fixes. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Scanning WiFi actively makes no difference to the device's own fixes used here. */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Where fixes come from. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
