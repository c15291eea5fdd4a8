/*
 * Stand-in for play-services-maps' Polyline (the real AAR needs Google Play services at run time):
 * a line on a stand-in GoogleMap, made only by GoogleMap.addPolyline. It keeps its points and
 * style so code and tests can read them back; id, visibility and remove() are MapObject's.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline extends MapObject<Polyline> {

    private List<LatLng> points;
    private int color;
    private float width;
    private List<PatternItem> pattern;

    /** Stand-in only, called by GoogleMap.addPolyline: onRemove is told when the line is removed. */
    public Polyline(String id, PolylineOptions options, Consumer<Polyline> onRemove) {
        super(id, options.isVisible(), onRemove);
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.pattern = options.getPattern() == null ? null : new ArrayList<>(options.getPattern());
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

    public List<PatternItem> getPattern() {
        return pattern == null ? null : new ArrayList<>(pattern);
    }

    @Override
    public String toString() {
        return "Polyline{id=" + getId() + ", points=" + points.size() + "}";
    }
}
