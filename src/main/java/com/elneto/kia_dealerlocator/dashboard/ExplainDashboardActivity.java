/*
 * Hosts the icon grid fragment and acts as its click listener. A tapped icon is logged as an
 * analytics event, and its drawable, color and text resource values are packed into extras that
 * open the detail screen. The extra keys are the detail fragment's own argument keys, so the
 * detail activity can pass them straight through.
 */
package com.elneto.kia_dealerlocator.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elneto.kia_dealerlocator.Analytics;
import com.elneto.kia_dealerlocator.R;
import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;

public class ExplainDashboardActivity extends FragmentActivity implements ExplainDashboardFragment.OnIconClickListener {
    @Override
    public void onIconClick(DashboardIcon icon) {
        Analytics.getInstance(this).sendEvent("dashboard", "detail", icon.name());

        Intent intent = new Intent(this, ExplainDashboardDetailActivity.class);
        intent.putExtra(ExplainDashboardDetailFragment.IMAGE, icon.getIconRes());
        intent.putExtra(ExplainDashboardDetailFragment.COLOR, icon.getColorValue());
        intent.putExtra(ExplainDashboardDetailFragment.TEXT, icon.getTextRes());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in the container, such as one restored after
        // recreation, so only one grid is shown.
        fragmentTransaction.replace(R.id.MainContainer, new ExplainDashboardFragment());
        fragmentTransaction.commit();
    }
}
