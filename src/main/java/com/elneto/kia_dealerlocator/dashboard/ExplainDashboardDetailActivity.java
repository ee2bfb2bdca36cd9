/*
 * Shows the detail fragment for one icon and hands it this activity's intent extras unchanged as
 * arguments, so it expects the image, color and text keys set by the grid activity.
 */
package com.elneto.kia_dealerlocator.dashboard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elneto.kia_dealerlocator.R;

public class ExplainDashboardDetailActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.MainContainer, ExplainDashboardDetailFragment.newInstance(getIntent().getExtras()));
        fragmentTransaction.commit();
    }
}
