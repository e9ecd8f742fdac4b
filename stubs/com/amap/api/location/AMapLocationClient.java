package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AMap's location client (the real one locates through AMap's servers, which this
 * machine can't reach): reports the position the device's own location providers are given,
 * every interval or once, with its address from the (stand-in) geocoder. Without a location
 * permission it reports AMap's error 12; a mock location is refused with error 15 unless the
 * options allow it.
 */
public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_MOCK = 15;
    private static final float ADDRESS_RADIUS = 200;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限"));
            return;
        }
        started = true;
        Location last = null;
        for (String provider : providers()) {
            // Each interval is passed to the platform as given; AMap raises any interval under
            // 1000 ms to 1000 ms, which this stub does not.
            manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        if (last != null) {
            final Location first = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(first);
                }
            });
        }
    }

    public void onDestroy() {
        stop();
        listener = null;
    }

    /** The device's satellite and network providers, as high accuracy asks. */
    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        for (String provider : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (manager.getAllProviders().contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private void stop() {
        if (started) {
            manager.removeUpdates(updates);
            started = false;
        }
    }

    private void report(final Location fix) {
        if (!started) {
            return;
        }
        if (option.onceLocation) {
            stop();
        }
        if (!option.mockEnable && fix.isFromMockProvider()) {
            deliver(new AMapLocation(ERROR_MOCK, "模拟位置"));
            return;
        }
        if (!option.needAddress) {
            deliver(new AMapLocation(fix, null));
            return;
        }
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                deliver(new AMapLocation(fix, result.getRegeocodeAddress().getFormatAddress()));
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(fix.getLatitude(), fix.getLongitude()),
                ADDRESS_RADIUS, GeocodeSearch.AMAP));
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
