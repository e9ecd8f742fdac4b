package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Overlays;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Stand-in for AMap's map controller (the real map renders with native code that can't run
 * here): keeps the markers, lines, circles and camera that its {@link MapView} draws, and hands
 * the view's taps and its loading to the app's listeners.
 */
public class AMap {

    final Overlays overlays;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private final MapView view;
    private OnMapLoadedListener mapLoadedListener;

    AMap(MapView view, Overlays.Host host, float density) {
        this.view = view;
        this.overlays = new Overlays(host, density);
    }

    public Marker addMarker(MarkerOptions options) {
        return overlays.addMarker(options);
    }

    /** Adds the markers; with moveToCenter the camera goes to the middle of their extent. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> markers = new ArrayList<>();
        for (MarkerOptions o : options) {
            markers.add(overlays.addMarker(o));
        }
        if (moveToCenter && !markers.isEmpty()) {
            double north = -90, south = 90, east = -180, west = 180;
            for (Marker m : markers) {
                north = Math.max(north, m.getPosition().latitude);
                south = Math.min(south, m.getPosition().latitude);
                east = Math.max(east, m.getPosition().longitude);
                west = Math.min(west, m.getPosition().longitude);
            }
            overlays.moveCamera(new LatLng((north + south) / 2, (east + west) / 2), null);
        }
        return markers;
    }

    public Circle addCircle(CircleOptions options) {
        return overlays.addCircle(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return overlays.addPolyline(options);
    }

    /** Removes every marker, line and circle. */
    public void clear() {
        overlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        overlays.moveCamera(update.target, update.zoom);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** Heard once the view has been laid out for the first time, or at once if it has been. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (view.loaded) {
            loaded();
        }
    }

    void loaded() {
        final OnMapLoadedListener listener = mapLoadedListener;
        if (listener != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    /** Makes the view of a marker's info window: the whole window, or only its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Returns true when it has handled the tap; otherwise the marker's info window opens. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
