/*
 * The camera here has only a target and a zoom, with none of the bearing or tilt that AMap's
 * CameraPosition carries.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Not part of AMap's API: the stand-in map's store of what it shows (markers, lines, circles and
 * the camera) and its plain Web-Mercator projection, which draws them without map tiles and
 * finds what a tap hits.
 */
public final class Overlays {

    /** What the map does when a marker asks for its info window or moves. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void changed();
    }

    private static final double EARTH_RADIUS = 6378137;
    private static final float TILE = 256;

    private final Host host;
    private final float density;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /** AMap's first camera: the middle of Beijing at zoom 10. */
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Overlays(Host host, float density) {
        this.host = host;
        this.density = density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        host.changed();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        host.changed();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        host.changed();
        return polyline;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            remove(marker);
        }
        circles.clear();
        polylines.clear();
        host.changed();
    }

    void remove(Marker marker) {
        if (markers.remove(marker)) {
            host.hideInfoWindow(marker);
            host.changed();
        }
    }

    void remove(Circle circle) {
        circles.remove(circle);
        host.changed();
    }

    void remove(Polyline polyline) {
        polylines.remove(polyline);
        host.changed();
    }

    void toTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
            host.changed();
        }
    }

    void showInfoWindow(Marker marker) {
        if (markers.contains(marker)) {
            host.showInfoWindow(marker);
        }
    }

    void hideInfoWindow(Marker marker) {
        host.hideInfoWindow(marker);
    }

    void changed() {
        host.changed();
    }

    /** Moves the camera to the target; a null zoom keeps the zoom. */
    public void moveCamera(LatLng target, Float zoom) {
        if (target != null) {
            this.target = target;
        }
        if (zoom != null) {
            this.zoom = Math.max(3, Math.min(20, zoom));
        }
        host.changed();
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    private double world() {
        return TILE * density * Math.pow(2, zoom);
    }

    private double x(LatLng p) {
        return (p.longitude + 180) / 360 * world();
    }

    private double y(LatLng p) {
        double phi = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * world();
    }

    /** Where the point is in a view of the given size, the camera's target in its middle. */
    public PointF toScreen(LatLng p, int width, int height) {
        return new PointF((float) (width / 2.0 + x(p) - x(target)), (float) (height / 2.0 + y(p) - y(target)));
    }

    /** The point under the pixel of a view of the given size. */
    public LatLng fromScreen(float px, float py, int width, int height) {
        double mx = x(target) + px - width / 2.0;
        double my = y(target) + py - height / 2.0;
        double lon = mx / world() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world()))));
        return new LatLng(lat, lon);
    }

    /** Where the marker's icon is drawn. */
    public RectF iconBounds(Marker marker, Context context, int width, int height) {
        PointF p = toScreen(marker.getPosition(), width, height);
        Bitmap icon = marker.icon == null ? null : marker.icon.bitmap(context);
        float w = icon == null ? 16 * density : icon.getWidth();
        float h = icon == null ? 16 * density : icon.getHeight();
        float left = p.x - marker.anchorU * w;
        float top = p.y - marker.anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    /** The topmost marker whose icon holds the pixel, or null. */
    public Marker markerAt(float px, float py, Context context, int width, int height) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() != null && iconBounds(marker, context, width, height).contains(px, py)) {
                return marker;
            }
        }
        return null;
    }

    public void draw(Canvas canvas, Context context, int width, int height) {
        for (Circle circle : circles) {
            if (circle.center == null) {
                continue;
            }
            PointF c = toScreen(circle.center, width, height);
            double metresPerPixel = Math.cos(Math.toRadians(circle.center.latitude)) * 2 * Math.PI * EARTH_RADIUS / world();
            float r = (float) (circle.radius / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.fillColor);
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.strokeWidth);
            paint.setColor(circle.strokeColor);
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        for (Polyline line : polylines) {
            Path path = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                PointF p = toScreen(line.points.get(i), width, height);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            // Every line is drawn 4 density-pixels wide, because this stub has no per-line width,
            // unlike AMap's PolylineOptions.width.
            paint.setStrokeWidth(4 * density);
            paint.setColor(line.color);
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            RectF bounds = iconBounds(marker, context, width, height);
            Bitmap icon = marker.icon == null ? null : marker.icon.bitmap(context);
            if (icon != null) {
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            } else {
                // A marker with no icon gets a red oval 16 density-pixels across, where AMap draws
                // its default marker pin.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawOval(bounds, paint);
            }
        }
    }
}
