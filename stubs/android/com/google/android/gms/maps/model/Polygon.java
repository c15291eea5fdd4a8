/*
 * Stand-in for play-services-maps' Polygon (the real AAR needs Google Play services at run time):
 * a filled shape on a stand-in GoogleMap, made only by GoogleMap.addPolygon. It keeps its points
 * and style so code and tests can read them back; id, visibility and remove() are MapObject's.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polygon extends MapObject<Polygon> {

    private List<LatLng> points;
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;
    private List<PatternItem> strokePattern;

    /** Stand-in only, called by GoogleMap.addPolygon: onRemove is told when the shape is removed. */
    public Polygon(String id, PolygonOptions options, Consumer<Polygon> onRemove) {
        super(id, options.isVisible(), onRemove);
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
        this.strokePattern = options.getStrokePattern() == null ? null : new ArrayList<>(options.getStrokePattern());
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

    @Override
    public String toString() {
        return "Polygon{id=" + getId() + ", points=" + points.size() + "}";
    }
}
