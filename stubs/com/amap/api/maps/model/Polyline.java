package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's line through points on the map.
 */
public class Polyline {

    private final Overlays owner;
    final List<LatLng> points;
    final int color;

    Polyline(Overlays owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    /**
     * AMap's Polyline can also take new points through setPoints; this stub can only be removed.
     */
    public void remove() {
        owner.remove(this);
    }
}
