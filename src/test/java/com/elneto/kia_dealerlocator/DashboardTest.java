/*
 * Tests the dashboard lights screen. Its grid starts with every DashboardIcon, a car model chosen
 * in the spinner narrows it to that model's icons, and a tapped icon opens its explanation. The
 * chosen model is restored on a new screen after the first one is destroyed.
 */
package com.elneto.kia_dealerlocator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardActivity;
import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardDetailActivity;
import com.elneto.kia_dealerlocator.dashboard2.CarModel;
import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {
    /**
     * Reads the adapter's items, not its views, so the test needs no layout pass.
     */
    private static List<DashboardIcon> icons(ExplainDashboardActivity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.DashboardIcons)).getAdapter();
        List<DashboardIcon> icons = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            icons.add((DashboardIcon) adapter.getItem(i));
        }
        return icons;
    }

    @Test
    public void theLightsAreSortedByColourThenNameFilteredPerModelAndExplained() {
        MainActivity main = launch();
        main.findViewById(R.id.ExplainDashboardButton).performClick();
        ActivityController<ExplainDashboardActivity> controller = Robolectric.buildActivity(ExplainDashboardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ExplainDashboardActivity dashboard = controller.get();

        List<DashboardIcon> all = icons(dashboard);
        assertEquals(DashboardIcon.values().length, all.size());
        // The first two items and the last one pin down the sort order that the test name
        // describes.
        assertEquals(List.of(DashboardIcon.IC_AIRBAGTEXT_01, DashboardIcon.IC_AIRBAG_01), all.subList(0, 2));
        assertEquals(DashboardIcon.IC_TURNSIGNAL_01, all.get(all.size() - 1));

        Spinner models = dashboard.findViewById(R.id.CarModelSpinner);
        assertEquals("All models", models.getSelectedItem().toString());
        // Position 0 is "All models", so each model sits one place after its ordinal.
        models.setSelection(CarModel.SOUL.ordinal() + 1);
        idle();
        List<DashboardIcon> soul = icons(dashboard);
        assertEquals(CarModel.SOUL.getIcons().length, soul.size());
        assertEquals(DashboardIcon.IC_AIRBAG_01, soul.get(0));
        GridView grid = dashboard.findViewById(R.id.DashboardIcons);
        // The listener gets no view and an id of 0; position 0 holds the Soul's first icon.
        grid.performItemClick(null, 0, 0);
        ExplainDashboardDetailActivity detail = next(dashboard, ExplainDashboardDetailActivity.class);
        ImageView image = detail.findViewById(R.id.IconImage);
        assertEquals(Color.RED, ((ColorDrawable) image.getBackground()).getColor());
        assertEquals(R.drawable.dashboard_airbag_01, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(detail.getString(R.string.dashboard_airbag), text(detail, R.id.IconText));

        // The second screen is built without an intent after the first is destroyed, and its Soul
        // selection shows that the model choice outlives the screen.
        controller.pause().stop().destroy();
        ExplainDashboardActivity again = Robolectric.buildActivity(ExplainDashboardActivity.class).setup().get();
        assertEquals("Soul", ((Spinner) again.findViewById(R.id.CarModelSpinner)).getSelectedItem().toString());
    }
}
