/*
 * Standalone screen that shows the assistance fragment in the main container of the shared main
 * layout. MainActivity opens it when its layout has no details pane.
 */
package com.elneto.kia_dealerlocator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class AssistanceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses replace, not add, so the container never holds two assistance fragments stacked.
        transaction.replace(R.id.MainContainer, new AssistanceFragment());
        transaction.commit();
    }
}
