/*
 * Stand-in for play-services-maps' Marker (the real AAR needs Google Play services at run time): a
 * marker on a stand-in GoogleMap, made only by GoogleMap.addMarker. It keeps its state so code and
 * tests can read it back (id, visibility and remove() are MapObject's), and at most one marker of
 * a map shows its info window. getIcon() and getAnchorU()/getAnchorV() are stand-in only.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker extends MapObject<Marker> {

    private final Consumer<Marker> onShowInfoWindow;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean flat;
    private float rotation;
    private Object tag;
    private boolean infoWindowShown;

    /**
     * Stand-in only, called by GoogleMap.addMarker: onRemove is told when the marker is removed,
     * onShowInfoWindow when it opens its info window (so the map can close the previous one).
     */
    public Marker(String id, MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
        super(id, options.isVisible(), onRemove);
        this.onShowInfoWindow = onShowInfoWindow;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.flat = options.isFlat();
        this.rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = latlng;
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

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    /** Stand-in only: the icon set last (null is the default pin). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /** Stand-in only. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in only. */
    public float getAnchorV() {
        return anchorV;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) infoWindowShown = false;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Opens the info window if the marker is visible (and on its map). */
    public void showInfoWindow() {
        if (!visible || removed) return;
        infoWindowShown = true;
        if (onShowInfoWindow != null) onShowInfoWindow.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    @Override
    void onRemoved() {
        infoWindowShown = false;
    }

    @Override
    public String toString() {
        return "Marker{id=" + getId() + ", position=" + position + ", title=" + title + "}";
    }
}
