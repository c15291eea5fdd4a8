/*
 * Stand-in for play-services-maps' Polygon (the real AAR needs Google Play services at run time):
 * a filled shape on a stand-in GoogleMap, made only by GoogleMap.addPolygon. It keeps its points
 * and style so code and tests can read them back; remove() takes it off its map. isRemoved() is
 * stand-in only.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polygon {

    private final String id;
    private final Consumer<Polygon> onRemove;
    private List<LatLng> points;
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;
    private boolean visible;
    private List<PatternItem> strokePattern;
    private boolean removed;

    /** Stand-in only, called by GoogleMap.addPolygon: onRemove is told when the shape is removed. */
    public Polygon(String id, PolygonOptions options, Consumer<Polygon> onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
        this.visible = options.isVisible();
        this.strokePattern = options.getStrokePattern() == null ? null : new ArrayList<>(options.getStrokePattern());
    }

    public String getId() {
        return id;
    }

    /** A copy of the outline's points, as the real map returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        if (points == null) throw new NullPointerException("points must not be null");
        this.points = new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public List<PatternItem> getStrokePattern() {
        return strokePattern == null ? null : new ArrayList<>(strokePattern);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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
        return "Polygon{id=" + id + ", points=" + points.size() + "}";
    }
}
