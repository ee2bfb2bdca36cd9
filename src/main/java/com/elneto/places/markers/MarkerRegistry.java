/*
 * Keeps one Google Maps marker per key and reconciles that mapping against a new key set: new keys
 * get a marker from the subclass's createMarker, kept keys keep theirs, and dropped keys have
 * their markers removed from the map. Keys are matched by their equals and hashCode.
 */
package com.elneto.places.markers;

import com.google.android.gms.maps.model.Marker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class MarkerRegistry<E> {
    private final HashMap<E, Marker> markers = new HashMap<>();
    public E findKey(Marker marker) {
        // Markers are compared by id in a linear scan over all entries; null when none matches.
        final String id = marker.getId();
        for (Map.Entry<E, Marker> entry : markers.entrySet())
            if (id.equals(entry.getValue().getId()))
                return entry.getKey();
        return null;
    }
    //region proxies
    public Collection<E> getKeys() {
        return Collections.unmodifiableCollection(markers.keySet());
    }
    public void updateMarkers(Collection<? extends E> newElements) {
        // Every current marker starts as an orphan and is spared only when its key reappears.
        // Example: held {A, B}, new [B, C]: B spares its marker, C gets a new one, A's marker is
        // removed, and retainAll leaves {B, C}.
        final HashSet<Marker> orphans = new HashSet<>(markers.values());
        for (E newElement : newElements) {
            final Marker marker = markers.get(newElement);
            // A duplicate in newElements finds the marker made for its first occurrence, so no
            // second marker is created.
            if (marker == null) markers.put(newElement, createMarker(newElement));
            else orphans.remove(marker);
        }
        for (Marker orphan : orphans)
            orphan.remove();

        // Drops keys absent from newElements, after their markers were already removed from the
        // map.
        markers.keySet().retainAll(newElements);
    }
    public Marker getMarker(E group) {
        return group == null ? null : markers.get(group);
    }
    public boolean isEmpty() {
        return markers.isEmpty();
    }
    public void clear() {
        for (Marker marker : markers.values())
            marker.remove();
        markers.clear();
    }
    public boolean isInfoWindowShown() {
        // True as soon as any held marker shows its info window.
        for (Marker marker : markers.values())
            if (marker.isInfoWindowShown())
                return true;
        return false;
    }
    //endregion
    abstract Marker createMarker(E element);
}
