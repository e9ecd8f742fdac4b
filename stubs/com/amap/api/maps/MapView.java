/*
 * Its touch handling knows only a finished tap: unlike AMap's MapView, there is no dragging or
 * pinch zoom, so the camera moves only through moveCamera or a restored state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlays;

/**
 * Stand-in for AMap's MapView (the real one renders map tiles with native code that can't run on
 * this machine): draws its map's circles, lines and marker icons over a plain ground in a
 * Web-Mercator projection around the camera, shows one marker's info window above it as a child
 * view, and turns a tap into a marker click, an info window click or a map click at the point
 * tapped. Its camera survives a saved instance state.
 */
public class MapView extends FrameLayout {

    private static final int GROUND = Color.rgb(0xF2, 0xEF, 0xE9);
    private static final String SAVED_LAT = "amap.camera.lat";
    private static final String SAVED_LON = "amap.camera.lon";
    private static final String SAVED_ZOOM = "amap.camera.zoom";

    private final AMap map;
    boolean loaded;
    private View infoWindow;
    private Marker infoMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this, new Overlays.Host() {
            @Override
            public void showInfoWindow(Marker marker) {
                show(marker);
            }

            @Override
            public void hideInfoWindow(Marker marker) {
                if (marker == infoMarker) {
                    removeView(infoWindow);
                    infoWindow = null;
                    infoMarker = null;
                }
            }

            @Override
            public void changed() {
                requestLayout();
                invalidate();
            }
        }, context.getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Here this only restores a saved camera, and the map works whether or not it is called, while
     * AMap's MapView needs onCreate before its map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_ZOOM)) {
            map.overlays.moveCamera(new LatLng(savedInstanceState.getDouble(SAVED_LAT), savedInstanceState.getDouble(SAVED_LON)),
                    savedInstanceState.getFloat(SAVED_ZOOM));
        }
    }

    /**
     * Empty here; AMap's MapView resumes its rendering in onResume and pauses it in onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(SAVED_LAT, map.overlays.getTarget().latitude);
        outState.putDouble(SAVED_LON, map.overlays.getTarget().longitude);
        outState.putFloat(SAVED_ZOOM, map.overlays.getZoom());
    }

    /**
     * Here this only removes the overlays, while AMap's onDestroy also releases the map itself.
     */
    public void onDestroy() {
        map.overlays.clear();
    }

    private void show(Marker marker) {
        View view = null;
        if (map.infoWindowAdapter != null) {
            view = map.infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View contents = map.infoWindowAdapter.getInfoContents(marker);
                view = contents == null ? null : frame(contents);
            }
        }
        if (view == null) {
            view = frame(defaultContents(marker));
        }
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = view;
        infoMarker = marker;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The window AMap puts around contents: a white box. */
    private View frame(View contents) {
        LinearLayout box = new LinearLayout(getContext());
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(contents);
        return box;
    }

    private View defaultContents(Marker marker) {
        TextView text = new TextView(getContext());
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
        text.setTextColor(Color.DKGRAY);
        return text;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoMarker != null) {
            RectF icon = map.overlays.iconBounds(infoMarker, getContext(), getWidth(), getHeight());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int x = (int) (icon.centerX() - w / 2f);
            int y = (int) (icon.top - h);
            infoWindow.layout(x, y, x + w, y + h);
        }
        if (!loaded) {
            loaded = true;
            map.loaded();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        map.overlays.draw(canvas, getContext(), getWidth(), getHeight());
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
                && y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(infoMarker);
            }
            return;
        }
        Marker marker = map.overlays.markerAt(x, y, getContext(), getWidth(), getHeight());
        if (marker != null) {
            boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(marker);
            if (!handled && marker.getTitle() != null) {
                marker.showInfoWindow();
            }
            return;
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.overlays.fromScreen(x, y, getWidth(), getHeight()));
        }
    }
}
