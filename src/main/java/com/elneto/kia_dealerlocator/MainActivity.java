/*
 * Main screen, working in two layouts. When the inflated layout has a DetailsContainer, the menu
 * fragment stays in MainContainer and most chosen screens are swapped into the details pane.
 * Otherwise most choices start a separate activity. Menu callbacks set the shared dealer filter,
 * record the screen for analytics and route through showFragment or swapFragment, which decide
 * whether to clear the back stack or push onto it. Appointment requests end in openAppointment,
 * which picks a website, the in-app form or an error from the dealer's country; when only an id is
 * known, the dealer is first loaded in the background.
 */
package com.elneto.kia_dealerlocator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardActivity;
import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardDetailFragment;
import com.elneto.kia_dealerlocator.dashboard.ExplainDashboardFragment;
import com.elneto.kia_dealerlocator.dashboard2.DashboardIcon;
import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.kia_dealerlocator.dashboard2.SalesFilter;
import com.elneto.kia_dealerlocator.dashboard2.ServiceFilter;
import com.elneto.kia_dealerlocator.gcm.RegistrationIntentService;
import com.elneto.kia_dealerlocator.view.DialogHelper;
import com.elneto.places.activity.AbstractPlacesListFragment;
import com.elneto.places.activity.gms.AbstractGMSLocationActivity;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;

public class MainActivity extends AbstractGMSLocationActivity implements AppointmentFragment.AppointmentCallbacks, ExplainDashboardFragment.OnIconClickListener, LocateCarFragment.Callbacks, MainMenuFragment.MainMenuListener, LocationDetailsFragment.DetailsListener, DealerMapFragment.DealerMapListener, AbstractPlacesListFragment.Container {

    /**
     * Restored from the saved state in onCreate and written back in onSaveInstanceState under the
     * COLLAPSED_MASTER key.
     */
    boolean collapsedMaster;

    protected void trackScreen(String screen) {
        Analytics.getInstance(this).sendScreen(screen);
    }

    /**
     * In the two-pane layout the menu choice becomes a fresh root, because push is false and the
     * back stack is cleared. In the single-pane layout the fragment is pushed so Back returns to
     * the menu.
     */
    private void showFragment(Fragment fragment) {
        swapFragment(fragment, !isMenuActive());
    }

    /**
     * With push false, every back-stack entry is popped first, so the new fragment becomes the
     * root. The target is the details pane in the two-pane layout, otherwise the main container.
     */
    private void swapFragment(Fragment fragment, boolean push) {
        FragmentManager manager = getSupportFragmentManager();
        if(!push) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if(push) {
            transaction.addToBackStack(null);
        }
        transaction.replace(isMenuActive() ? R.id.DetailsContainer : R.id.MainContainer, fragment);
        transaction.commit();
        // The list button appears only while a map fragment is shown, because from the map it
        // opens the dealer list.
        boolean mapActive = (fragment instanceof DealerMapFragment);
        findViewById(R.id.ListButton).setVisibility(mapActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Two-pane shows details in place. Single-pane opens PlaceDetailsActivity with the id under
     * the same extra key that the detail screens read.
     */
    private void showDetails(int placeId, boolean push) {
        trackScreen("Details");
        if(isMenuActive()) {
            swapFragment(LocationDetailsFragment.newInstance(placeId), push);
        } else {
            Intent intent = new Intent(this, PlaceDetailsActivity.class);
            intent.putExtra("com.elneto.places.place_id", placeId);
            startActivity(intent);
        }
    }

    private void openWebsite(DealerInfo dealer) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dealer.getServiceBookingUrl())));
    }

    /**
     * Returns true only when Play Services reports SUCCESS. Otherwise it shows the platform's
     * error dialog with request code 203.
     */
    private boolean checkPlayServices() {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 203;
        //check Google Play Service APK
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Returning false also keeps the registration service in onCreate from starting.
        if (resultCode != ConnectionResult.SUCCESS) {
            Dialog playServicesDialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            // When the user cannot resolve the error, cancelling the dialog closes the activity.
            // For a resolvable error the activity stays open.
            if(!apiAvailability.isUserResolvableError(resultCode)) {
                playServicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            playServicesDialog.show();
            return false;
        }
        return true;
    }

    private AppPreferences getPreferences() {
        return getDealerApp().getAppPreferences();
    }

    @Override
    public void onDetailsNotFound() {
        Crashlytics.log(Log.WARN, "MainActivity", "onDetailsNotFound in MainActivity");
        // Posting to the main looper shows the dialog on the UI thread, after the current callback
        // has returned, whatever thread called this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showMissingDealerDialog();
            }
        });
    }

    @Override
    public void onDealerSelected(int placeId) {
        Analytics.getInstance(this).sendEvent("places", "show", "detail");
        showDetails(placeId, true);
    }

    /**
     * The dealer is loaded off the main thread. On a missing dealer or any error the result is
     * null, and nothing is shown beyond a log line.
     */
    protected void loadAndOpenAppointment(final int placeId, final boolean push) {
        // Only the id runs in the background; push is captured as a final local so the later step
        // uses the caller's choice.
        new AsyncTask<Integer, Void, DealerInfo>() {
            @Override
            protected DealerInfo doInBackground(Integer... params) {
                int id = params[0];
                DealerInfo result;
                try {
                    result = getDealerApp().getSource().getItem(id);
                } catch(Exception e) {
                    Log.e("MainActivity", "error loading dealer " + id, e);
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(DealerInfo result) {
                openDealerAppointment(result);
            }

            protected void openDealerAppointment(DealerInfo dealer) {
                // A null dealer, from a failed or empty lookup, ends here without any dialog.
                if(dealer == null) {
                    return;
                }
                openAppointment(dealer, push);
            }
        }.execute(placeId);
    }

    /**
     * The cast requires the application class to implement DealerLocatorHost, which
     * KiaDealersApplication does.
     */
    DealerLocatorHost getDealerApp() {
        return (DealerLocatorHost) getApplication();
    }

    @Override
    public void onIconClick(DashboardIcon icon) {
        Analytics.getInstance(this).sendEvent("dashboard", "detail", icon.name());
        trackScreen("DashboardDetail");
        // Always pushed, so Back returns from an icon's explanation to the dashboard grid.
        swapFragment(ExplainDashboardDetailFragment.newInstance(icon), true);
    }

    @Override
    public void onAppointmentRequested(DealerInfo dealer) {
        openAppointment(dealer, true);
    }

    @Override
    public boolean isMenuActive() {
        // The two-pane layout is recognised only by DetailsContainer existing in the current view
        // tree, so this must run after setContentView.
        return findViewById(R.id.DetailsContainer) != null;
    }

    @Override
    public void onSales() {
        // The filter is stored on the shared application object before the map is created, so the
        // map opens with sales dealers selected.
        getDealerApp().setDealerFilter(new SalesFilter());
        showMap();
    }

    @Override
    public void onService() {
        getDealerApp().setDealerFilter(new ServiceFilter());
        showMap();
    }

    protected void showMap() {
        trackScreen("Map");
        if(isMenuActive()) {
            showFragment(new DealerMapFragment());
        } else {
            startActivity(new Intent(this, PlacesMapHolderActivity.class));
        }
    }

    @Override
    public void onDashboard() {
        trackScreen("Dashboard");
        if(isMenuActive()) {
            showFragment(new ExplainDashboardFragment());
        } else {
            startActivity(new Intent(this, ExplainDashboardActivity.class));
        }
    }

    @Override
    public void onAssistance() {
        trackScreen("Assistance");
        if(isMenuActive()) {
            showFragment(new AssistanceFragment());
        } else {
            startActivity(new Intent(this, AssistanceActivity.class));
        }
    }

    @Override
    public void onEmergency() {
        Uri uri = Country.detect(this).getEmergencyUri();
        startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    @Override
    public void onMyDealer() {
        AppPreferences data = getDealerApp().getAppPreferences();
        int preferredId = data.getPreferredId();
        // Any id of zero or below, for example 0 when none was saved, counts as no preferred
        // dealer.
        if(preferredId <= 0) {
            showMissingDealerDialog();
        } else {
            // push is false, so in two-pane My Dealer clears the back stack instead of stacking on
            // the previous screen.
            showDetails(preferredId, false);
        }
    }

    @Override
    public void onAppointment() {
        AppPreferences data = getDealerApp().getAppPreferences();
        int preferredId = data.getPreferredId();
        if(preferredId <= 0) {
            showMissingDealerDialog();
            return;
        }
        // The preferred dealer's record is loaded first, because openAppointment needs its
        // country, booking URL and email.
        loadAndOpenAppointment(preferredId, false);
    }

    @Override
    public void onLocateCar() {
        trackScreen("FindMyCar");
        if(isMenuActive()) {
            showFragment(new LocateCarFragment());
        } else {
            startActivity(new Intent(this, LocateCarActivity.class));
        }
    }

    @Override
    public void onNews() {
        trackScreen("News");
        // Unlike the other menu entries, News always uses a fragment, in both layouts.
        showFragment(new NewsFragment());
    }

    @Override
    public void onWebsite() {
        Country country = getPreferences().getCountry();
        startActivity(new Intent(Intent.ACTION_VIEW, country.getWebsiteUri()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermissionDialogTitle(R.string.dlg_permission_title);
        addOptionalPermission("android.permission.ACCESS_FINE_LOCATION", R.string.dlg_permission_location_message);
        setContentView(R.layout.main);
        findViewById(R.id.ListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(MainActivity.this).sendEvent("places", "show", "list");
                showPlacesList();
            }
        });
        showMainFragment();
        // Defaults to false on a first start, when savedInstanceState is null.
        collapsedMaster = savedInstanceState != null && savedInstanceState.getBoolean("com.elneto.kia_dealerlocator.COLLAPSED_MASTER", false);
        // Registration for cloud updates starts only when Play Services is available.
        if(checkPlayServices()) {
            //register for cloud updates
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    public void onPlaceSelected(View view, int placeId) {
        onDealerSelected(placeId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.elneto.kia_dealerlocator.COLLAPSED_MASTER", collapsedMaster);
    }

    @Override
    public void onPrivacyPolicy() {
        Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onMainBanner() {
        Uri uri = Uri.parse(getString(R.string.main_banner_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    protected void showMainFragment() {
        FragmentManager manager = getSupportFragmentManager();

        // After recreation the fragment manager has already restored the menu. Returning here
        // avoids adding a second menu and resetting the filter and map.
        Fragment master = manager.findFragmentById(R.id.MainContainer);
        if(master != null) {
            //fragment already added
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.MainContainer, new MainMenuFragment());
        transaction.commit();
        // The two-pane start state is the sales filter with the dealer map in the details pane.
        if(isMenuActive()) {
            getDealerApp().setDealerFilter(new SalesFilter());
            trackScreen("Main");
            showFragment(new DealerMapFragment());
        }
    }

    public void showPlacesList() {
        trackScreen("List");
        if(isMenuActive()) {
            swapFragment(new DealerListFragment(), true);
        } else {
            startActivity(new Intent(this, PlacesListActivity.class));
        }
    }

    protected void showMissingDealerDialog() {
        DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.my_dealer_missing_title, R.string.my_dealer_missing_message);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        // While search is visible, the header image and list button hide and the search header
        // shows. Hiding search reverses all three.
        findViewById(R.id.HeaderImage).setVisibility(visible ? View.GONE : View.VISIBLE);
        findViewById(R.id.ListButton).setVisibility(visible? View.GONE: View.VISIBLE);
        findViewById(R.id.HeaderImageSearch).setVisibility(visible? View.VISIBLE: View.GONE);
    }

    /**
     * Mirrors showDetails: a fragment in two-pane, otherwise AppointmentActivity with the place id
     * extra.
     */
    protected void showAppointment(int placeId, boolean push) {
        trackScreen("Appointment");
        if(isMenuActive()) {
            swapFragment(AppointmentFragment.newInstance(placeId), push);
        } else {
            Intent intent = new Intent(this, AppointmentActivity.class);
            intent.putExtra("com.elneto.places.place_id", placeId);
            startActivity(intent);
        }
    }

    protected void openAppointment(DealerInfo dealer, boolean push) {
        // The dealer's country decides the path. WEBSITE opens the booking URL in a browser.
        // INTERNAL opens the in-app form only when hasEmail. Any other type shows the unsupported
        // dialog.
        Country country = Country.fromCode(dealer.getCountry());
        switch(country.getAssistanceType()) {
            case WEBSITE:
                // A null booking URL goes on to the no-website dialog. A present URL returns
                // before it.
                if(dealer.getServiceBookingUrl() != null) {
                    openWebsite(dealer);
                    return;
                }
                DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.appointment_no_website_title, R.string.appointment_no_website_message);
                break;
            case INTERNAL:
                // In-app booking needs an email on the dealer. Without one the no-email dialog
                // appears instead of the form.
                if(dealer.hasEmail()) {
                    showAppointment(dealer.getId(), push);
                } else {
                    DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.appointment_no_email_title, R.string.appointment_no_email_message);
                }
                break;
            default:
                DialogHelper.showErrorDialog(getSupportFragmentManager(), R.string.appointment_unsupported_title, R.string.appointment_unsupported_message);
                break;
        }
    }

    @Override
    public void onMapRequested(DealerInfo place) {
        trackScreen("Map");
        if(isMenuActive()) {
            // Pushed, so Back from the single-dealer map returns to the screen that asked for it.
            swapFragment(DealerMapFragment.newInstance(place), true);
        } else {
            Intent intent = new Intent(this, PlacesMapHolderActivity.class);
            PlacesMapHolderActivity.putPlaceExtras(intent, place);
            startActivity(intent);
        }
    }

    @Override
    public void onDateSelected(Calendar selectedDate, String formatted) {
        // In the single-pane layout there is no DetailsContainer, so no fragment is found and the
        // date is ignored here. AppointmentActivity handles it on that path.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.DetailsContainer);
        if(fragment instanceof AppointmentFragment) {
            ((AppointmentFragment)fragment).setWorkDate(selectedDate);
        }
    }

    @Override
    public void requestPermission() {
        // Asks for the fine location permission that onCreate registered as optional.
        checkPermissionsForUserAction("android.permission.ACCESS_FINE_LOCATION");
    }
}
