package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker: a point on the map with its title, snippet and icon; its info
 * window is shown by the map that holds it.
 */
public class Marker {

    private final Overlays owner;
    private LatLng position;
    private String title;
    private String snippet;
    final BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;

    Marker(Overlays owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setToTop() {
        owner.toTop(this);
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public void remove() {
        owner.remove(this);
    }

    /**
     * This does only what remove does; AMap's destroy also frees the marker's icon.
     */
    public void destroy() {
        owner.remove(this);
    }
}
