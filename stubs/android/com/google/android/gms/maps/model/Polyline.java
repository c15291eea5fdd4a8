/*
 * Stand-in for play-services-maps' Polyline (the real AAR needs Google Play services at run time):
 * a line on a stand-in GoogleMap, made only by GoogleMap.addPolyline. It keeps its points and
 * style so code and tests can read them back; remove() takes it off its map. isRemoved() is
 * stand-in only.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {

    private final String id;
    private final Consumer<Polyline> onRemove;
    private List<LatLng> points;
    private int color;
    private float width;
    private boolean visible;
    private List<PatternItem> pattern;
    private boolean removed;

    /** Stand-in only, called by GoogleMap.addPolyline: onRemove is told when the line is removed. */
    public Polyline(String id, PolylineOptions options, Consumer<Polyline> onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.visible = options.isVisible();
        this.pattern = options.getPattern() == null ? null : new ArrayList<>(options.getPattern());
    }

    public String getId() {
        return id;
    }

    /** A copy of the points, as the real map returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        if (points == null) throw new NullPointerException("points must not be null");
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<PatternItem> getPattern() {
        return pattern == null ? null : new ArrayList<>(pattern);
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (onRemove != null) onRemove.accept(this);
    }

    /** Stand-in only: whether remove() (or GoogleMap.clear()) took it off the map. */
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Polyline{id=" + id + ", points=" + points.size() + "}";
    }
}
