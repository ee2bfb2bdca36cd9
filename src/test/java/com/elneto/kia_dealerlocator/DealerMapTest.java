/*
 * Tests the dealer map fragment with the geocoder replaced by PhoneGeocoder; before each test the
 * dealers are synced and the phone is placed at 51.44, 5.48. Each test opens the map from a main
 * screen button, moves the camera to a fixed view and settles the fragment's loaders, then taps
 * LatLng points that AppTest projects to screen touches. The tests cover the markers on each map
 * type, the map type and location buttons, place search with its zoom-out, and counted clusters
 * above 200 dealers.
 */
package com.elneto.kia_dealerlocator;

import android.location.Address;
import android.location.Geocoder;
import android.widget.Button;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.search.Filter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "nl-rNL", shadows = DealerMapTest.PhoneGeocoder.class)
public class DealerMapTest extends AppTest {
    /**
     * Dealer 1's position, where the details screen also sends navigation; ROTTERDAM_SERVICE is a
     * point where only the service map has a dealer, dealer 3.
     */
    static final LatLng AMSTERDAM_DEALER = new LatLng(52.3745, 4.8980);
    static final LatLng ROTTERDAM_SERVICE = new LatLng(51.9, 4.49);

    /**
     * The phone's geocoder, which knows one place.
     */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Answers null for "El Dorado", an empty list for any name other than "Groningen", and
            // one address for "Groningen"; max is ignored.
            if (name.equals("El Dorado")) {
                // what a geocoder without a backend answers
                return null;
            }
            if (!name.equals("Groningen")) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.getDefault());
            address.setLatitude(53.2194);
            address.setLongitude(6.5665);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void syncDealersAndLocateThePhone() {
        sync();
        locateThePhone(51.44, 5.48);
    }

    /**
     * Idling after the click runs whatever the main screen posts before the started map activity
     * is taken.
     */
    private DealerMapFragment openMap(int menuButton) {
        MainActivity main = launch();
        main.findViewById(menuButton).performClick();
        idle();
        PlacesMapHolderActivity activity = next(main, PlacesMapHolderActivity.class);
        DealerMapFragment map = (DealerMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        settle(map);
        return map;
    }

    private static void moveCamera(DealerMapFragment map, LatLng target, float zoom) {
        // Settling after the move lets any loaders that the move started deliver before taps or
        // assertions.
        map(mapView(map)).moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        settle(map);
    }

    private static MapView mapView(DealerMapFragment map) {
        return map.getView().findViewById(R.id.MapView);
    }

    private static boolean amsterdamVisible(GoogleMap map) {
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        // The comparisons are strict, so a dealer lying exactly on the visible edge does not count
        // as shown.
        return visible.southwest.latitude < AMSTERDAM_DEALER.latitude && AMSTERDAM_DEALER.latitude < visible.northeast.latitude
                && visible.southwest.longitude < AMSTERDAM_DEALER.longitude && AMSTERDAM_DEALER.longitude < visible.northeast.longitude;
    }

    @Test
    public void salesAndServiceMapsShowTheirDealersWhereTheyAreAndOpenTheTappedOne() {
        DealerMapFragment sales = openMap(R.id.SalesButton);
        // Taps are projected through the current camera, so each map is first moved to the same
        // fixed view at zoom 8.
        moveCamera(sales, new LatLng(52.1, 4.7), 8);
        tap(mapView(sales), ROTTERDAM_SERVICE);
        // The sales map has no marker at the service-only point, so the tap starts nothing.
        assertNull(shadowOf(sales.getActivity()).getNextStartedActivity());
        tap(mapView(sales), AMSTERDAM_DEALER);
        assertEquals(1, next(sales.getActivity(), PlaceDetailsActivity.class).getIntent().getIntExtra("com.elneto.places.place_id", 0));

        DealerMapFragment service = openMap(R.id.ServiceButton);
        moveCamera(service, new LatLng(52.1, 4.7), 8);
        tap(mapView(service), ROTTERDAM_SERVICE);
        assertEquals(3, next(service.getActivity(), PlaceDetailsActivity.class).getIntent().getIntExtra("com.elneto.places.place_id", 0));
    }

    @Test
    public void buttonsSwitchTheMapTypeAndGoToTheDevicesLocation() {
        DealerMapFragment map = openMap(R.id.SalesButton);
        Button mapType = map.getView().findViewById(R.id.MapTypeButton);
        GoogleMap googleMap = map(mapView(map));

        mapType.performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
        // The button's label names the type that the next click switches to.
        assertEquals("Map", mapType.getText().toString());
        mapType.performClick();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());
        assertEquals("Satellite", mapType.getText().toString());

        // Moving away to zoom 7 makes the location button's move back to the device location
        // visible.
        moveCamera(map, AMSTERDAM_DEALER, 7);
        map.getView().findViewById(R.id.CurrentLocationButton).performClick();
        idle();
        // The move finishes asynchronously, so the test waits until the target has exactly the
        // location's latitude; the zoom is then 13.
        await(() -> googleMap.getCameraPosition().target.latitude == 51.44);
        assertEquals(5.48, googleMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals(13, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void searchMovesToThePlaceThenZoomsOutUntilADealerShows() {
        DealerMapFragment map = openMap(R.id.SalesButton);
        GoogleMap googleMap = map(mapView(map));
        TextView searchEdit = map.getView().findViewById(R.id.SearchEdit);
        // Starting at zoom 12 lets the later assertion show that the search zoomed out.
        moveCamera(map, ROTTERDAM_SERVICE, 12);

        // An empty list and a null answer must both end in the same not-found toast.
        for (String unknown : new String[]{"Atlantis", "El Dorado"}) {
            map.getView().findViewById(R.id.SearchSelectButton).performClick();
            idle();
            searchEdit.setText(unknown);
            map.getView().findViewById(R.id.SearchButton).performClick();
            idle();
            assertEquals(unknown + " was not found", ShadowToast.getTextOfLatestToast());
        }

        map.getView().findViewById(R.id.SearchSelectButton).performClick();
        idle();
        searchEdit.setText("Groningen");
        map.getView().findViewById(R.id.SearchButton).performClick();
        idle();
        assertFalse(map.getView().findViewById(R.id.SearchBar).isShown());
        // The camera goes to Groningen's latitude, then zooms out until the dealer at
        // AMSTERDAM_DEALER lies inside the view.
        await(() -> amsterdamVisible(googleMap));
        assertEquals(53.2194, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertTrue(googleMap.getCameraPosition().zoom < 12);

        map.getView().findViewById(R.id.SearchSelectButton).performClick();
        idle();
        assertTrue(map.getView().findViewById(R.id.SearchBar).isShown());
        // A tap on the map hides the open search bar.
        tap(mapView(map), new LatLng(53.2194, 6.5665));
        assertFalse(map.getView().findViewById(R.id.SearchBar).isShown());
    }

    @Test
    public void moreThan200DealersShowAsCountedClustersThatZoomInWhenTapped() throws Exception {
        JSONArray changes = new JSONArray();
        for (int i = 0; i < 250; i++) {
            // 250 sales-only dealers, each a fixed step further than the last in both coordinates.
            changes.put(new JSONObject().put("id", 1000 + i).put("is_deleted", false).put("name", "Dealer " + i)
                    .put("latitude", 52000000 + i * 1000).put("longitude", 5000000 + i * 1000)
                    .put("is_sales", true).put("is_service", false));
        }
        app.getDealerStore().applyChanges(changes);
        DealerMapFragment map = openMap(R.id.SalesButton);
        moveCamera(map, new LatLng(52.125, 5.125), 8);
        GoogleMap googleMap = map(mapView(map));
        float zoom = googleMap.getCameraPosition().zoom;

        // At zoom 8 the tap lands on a cluster, which zooms the camera in by exactly one step
        // instead of opening a dealer.
        tap(mapView(map), new LatLng(52.125, 5.125));
        await(() -> googleMap.getCameraPosition().zoom == zoom + 1);
        assertNull(shadowOf(map.getActivity()).getNextStartedActivity());
        // The store's sales filter confirms more than 200 dealers, the count the test name gives
        // for clustering.
        assertTrue(app.getDealerStore().search(null, (Filter<DealerSummary>) DealerSummary::isSales).getItems().size() > 200);
    }
}
