package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap search's GeocodeSearch (the real one asks AMap's servers, which this machine
 * can't reach): reverse geocoding answers from a small table of the places around the seeded
 * school. The place nearest the point within the query's radius is its address; farther off, a
 * point within the table's district gets the district's name; elsewhere no address is known. The
 * answer comes back later on the main thread, as the real search answers, with code 1000.
 */
public class GeocodeSearch {

    /** AMap's own coordinate system. */
    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;
    private static final String DISTRICT = "北京市海淀区";
    /** How far from the nearest place a point still counts as in the district, in metres. */
    private static final double DISTRICT_RANGE = 10000;
    /** latitude, longitude, address within the district */
    private static final Object[][] PLACES = {
            {39.98920, 116.30630, "学府路1号阳光实验小学"},
            {39.98410, 116.31590, "花园路8号阳光家园小区"},
            {39.99330, 116.29870, "学府路16号海淀少年宫"},
            {39.98650, 116.31020, "学府路与花园路交叉口"},
            {39.98150, 116.30240, "海淀公园"},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address(query.point, query.radius)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }

    private static String address(LatLonPoint point, float radius) {
        Object[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double d = distance(point.getLatitude(), point.getLongitude(), (Double) place[0], (Double) place[1]);
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = place;
            }
        }
        if (nearestDistance <= radius) {
            return DISTRICT + nearest[2];
        }
        return nearestDistance <= DISTRICT_RANGE ? DISTRICT : null;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Hears the answers of the searches. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
