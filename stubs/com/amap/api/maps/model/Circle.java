package com.amap.api.maps.model;

/**
 * Stand-in for AMap's circle on the map.
 */
public class Circle {

    private final Overlays owner;
    final LatLng center;
    final double radius;
    final int strokeColor;
    final int fillColor;
    final float strokeWidth;

    Circle(Overlays owner, CircleOptions options) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    /**
     * AMap's Circle can also be changed after it is added, for example with setRadius; this stub
     * can only be removed.
     */
    public void remove() {
        owner.remove(this);
    }
}
