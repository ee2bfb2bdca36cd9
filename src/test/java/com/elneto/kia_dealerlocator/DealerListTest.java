/*
 * Tests the dealer list reached from the sales map: rows come nearest first from the phone's
 * location, with a distance in km, and a tapped row opens that dealer's details.
 */
package com.elneto.kia_dealerlocator;

import android.location.Location;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "nl-rNL")
public class DealerListTest extends AppTest {
    @Test
    public void theListShowsTheMapsDealersNearestFirstAndOpensTheTappedOne() {
        sync();
        // The location is set before launch so that distances can be measured from it.
        locateThePhone(51.9244, 4.4777);
        MainActivity main = launch();
        main.findViewById(R.id.SalesButton).performClick();
        PlacesMapHolderActivity map = next(main, PlacesMapHolderActivity.class);
        map.findViewById(R.id.ListButton).performClick();
        PlacesListActivity list = next(map, PlacesListActivity.class);
        DealerListFragment fragment = (DealerListFragment) list.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        settle(fragment);
        ListView listView = fragment.getView().findViewById(R.id.LocationList);

        // the header, then the two sales dealers
        assertEquals(3, listView.getAdapter().getCount());
        View nearest = listView.getAdapter().getView(1, null, listView);
        float[] meters = new float[1];
        // The expected distance uses the same formula to the second dealer's coordinates and is
        // formatted to one decimal in the default locale, nl-NL, so it has a decimal comma.
        Location.distanceBetween(51.9244, 4.4777, 52.0907, 5.1214, meters);
        assertEquals("Autohuis Domstad", text(nearest, R.id.RowName));
        assertEquals("Utrecht", text(nearest, R.id.RowCity));
        assertEquals("Sales, Service", text(nearest, R.id.RowServices));
        assertEquals(String.format(Locale.getDefault(), "%.1f", meters[0] / 1000), text(nearest, R.id.RowDistance));
        assertEquals("km", text(nearest, R.id.RowDistanceUnit));
        assertEquals("Autobedrijf Centrum", text(listView.getAdapter().getView(2, null, listView), R.id.RowName));

        // Position 1 is the first dealer after the header, and its id is 2.
        listView.performItemClick(nearest, 1, listView.getAdapter().getItemId(1));
        assertEquals(2, next(list, PlaceDetailsActivity.class).getIntent().getIntExtra("com.elneto.places.place_id", 0));
    }
}
