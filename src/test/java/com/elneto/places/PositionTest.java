/*
 * Builds one place at latitude 52.0907 and longitude 5.1214 and passes it through each conversion
 * in turn: map point, area check, bundle round trip, distance and navigation URI. A copy with the
 * two values swapped is the negative case, so a conversion that mixed up the order would fail.
 */
package com.elneto.places;

import android.location.Location;
import android.os.Bundle;

import com.elneto.places.activity.AsyncPlacesListLoader;
import com.elneto.places.cluster.Bounds;
import com.elneto.places.cluster.ReferenceLocation;
import com.elneto.places.intent.IntentHelper;
import com.elneto.places.markers.MapBounds;
import com.elneto.places.search.SearchComponent;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Latitude and longitude keep their places from the store to the map, the search area, distances
 * and navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {
    private static SearchComponent place(double lat, double lng) {
        // Double-brace initialization: an anonymous subclass whose initializer block sets the
        // inherited latitude and longitude fields directly.
        return new SearchComponent() {{
            latitude = lat;
            longitude = lng;
        }};
    }

    @Test
    public void positionsAreReadInOneOrderEverywhere() {
        SearchComponent utrecht = place(52.0907, 5.1214);
        Bounds area = MapBounds.toGeoBounds(new LatLngBounds(new LatLng(51.5, 4.5), new LatLng(52.5, 6.5)));

        assertEquals(new LatLng(52.0907, 5.1214), MapBounds.toLatLng(utrecht));
        assertTrue(area.contains(utrecht));
        // With the values swapped, latitude 5.1214 lies far south of the 51.5 edge, so contains
        // has to compare latitude with the south and north bounds.
        assertFalse(area.contains(place(5.1214, 52.0907)));
        Bundle args = new Bundle();
        // Writing the area into a Bundle and reading it back must give an equal Bounds, so both
        // coordinates of both corners survive the round trip.
        AsyncPlacesListLoader.setMapArea(args, area);
        assertEquals(area, AsyncPlacesListLoader.mapArea(args));
        float[] meters = new float[1];
        // The platform distance, rounded to whole meters, is the expected value, and the
        // ReferenceLocation result is cut to an int before the two are compared.
        Location.distanceBetween(51.9244, 4.4777, 52.0907, 5.1214, meters);
        assertEquals(Math.round(meters[0]), (int) new ReferenceLocation(51.9244, 4.4777).distanceTo(utrecht));
        // The navigation URI puts latitude first, then longitude, separated by a comma.
        assertEquals("google.navigation:q=52.0907,5.1214", IntentHelper.navigationIntent(utrecht).getDataString());
    }
}
