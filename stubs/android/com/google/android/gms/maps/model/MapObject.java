/*
 * Part of the play-services-maps stand-in, not a class of the real library: what its Marker,
 * Polyline and Polygon share, an id given by their stand-in GoogleMap, visibility, and removal
 * from that map (onRemove is told once). isRemoved() is stand-in only.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

abstract class MapObject<T extends MapObject<T>> {

    private final String id;
    private final Consumer<T> onRemove;
    boolean visible;
    boolean removed;

    MapObject(String id, boolean visible, Consumer<T> onRemove) {
        this.id = id;
        this.visible = visible;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @SuppressWarnings("unchecked")
    public void remove() {
        if (removed) return;
        removed = true;
        onRemoved();
        if (onRemove != null) onRemove.accept((T) this);
    }

    /** What a removed object drops besides leaving its map. */
    void onRemoved() {
    }

    /** Stand-in only: whether remove() (or GoogleMap.clear()) took it off the map. */
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean equals(Object o) {
        // One object per map object, as the map hands out.
        return this == o;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
