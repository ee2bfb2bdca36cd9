/*
 * Supplies device locations to a loader consumer through the platform LocationManager. On start or
 * force-load it first checks the fine-location permission and does nothing without it. With the
 * permission it delivers the freshest cached fix from any provider that is at most eight hours
 * old, then registers itself as a listener on the best enabled fine-accuracy provider. When a
 * different best provider exists regardless of enabled state, it registers on that one too. Each
 * listener callback delivers its fix directly, provider enable and disable events re-register
 * through reconnect, and reset removes every registration.
 */
package com.elneto.places.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;

import java.util.List;

public class SimpleLocationLoader extends Loader<Location> implements LocationListener {
    private static final String PERMISSION_KEY = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final float MIN_DISTANCE = 50f; // meters
    private static final int MINUTE_IN_MILLIS = 60 * 1000;
    /**
     * Eight hours in milliseconds (8 * 60 * 60,000 = 28,800,000, well inside int range); cached
     * fixes older than this are ignored by getLastKnownLocation.
     */
    private static final long MAX_INITIAL_AGE = 8 * 60 * MINUTE_IN_MILLIS;
    private static final long PREFERRED_INITIAL_AGE = 5 * MINUTE_IN_MILLIS;
    /**
     * MIN_TIME and MIN_DISTANCE are passed together to every requestLocationUpdates call as the
     * minimum interval and distance between updates.
     */
    private static final long MIN_TIME = 5000L; // millis

    public SimpleLocationLoader(Context context) {
        super(context);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    // Only builds low-power criteria; no updates are requested here
    @SuppressWarnings({"deprecation", "MissingPermission"})
    private void setNoPowerUpdates() {
        Criteria criteria = new Criteria();
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
    }

    @SuppressWarnings({"deprecation", "MissingPermission"})
    private void startLocationUpdates() {
        LocationManager locationManager = getLocationManager();
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // With enabledOnly false the best match may be a disabled provider, and with true only
        // enabled ones are considered; either call may return null.
        String bestUnsecuredProvider = locationManager.getBestProvider(criteria, false);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider != null) {
            locationManager.requestLocationUpdates(
                    bestProvider, MIN_TIME, MIN_DISTANCE,
                    this);
        }
        // A second registration is made only for a provider other than the one already registered.
        if (canImprove(bestUnsecuredProvider, bestProvider)) {
            locationManager.requestLocationUpdates(
                    bestUnsecuredProvider, MIN_TIME, MIN_DISTANCE,
                    this);
        }
    }

    protected boolean canImprove(String unsecuredProvider, String securedProvider) {
        // True only when the unfiltered provider exists and differs from the enabled one, so a
        // null securedProvider with a non-null unsecuredProvider also yields true.
        return unsecuredProvider != null && !unsecuredProvider.equals(securedProvider);
    }

    protected Location getLastKnownLocation() {
        LocationManager locationManager = getLocationManager();

        // The threshold starts at now minus eight hours and is raised to each accepted fix's time,
        // so the loop ends with the newest fix; e.g. fixes at now-2h then now-1h are both accepted
        // in turn and now-1h is returned, while a later fix with an equal time is skipped because
        // the test is strict.
        long oldestAcceptable = System.currentTimeMillis() - MAX_INITIAL_AGE;

        Location last = null;
        @SuppressWarnings("deprecation") List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            @SuppressWarnings("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && location.getTime() > oldestAcceptable) {
                oldestAcceptable = location.getTime();
                last = location;
            }
        }
        return last;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    protected void onForceLoad() {
        // Without the permission the method returns before delivering anything, so the consumer
        // receives no result at all.
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION_KEY) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastLocation = getLastKnownLocation();
        if (lastLocation != null) {
            deliverResult(lastLocation);
        }
        // Unlike onStartLoading, this removes existing registrations before requesting again.
        reconnect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is delivered as is; the only throttling is MIN_TIME and MIN_DISTANCE from the
        // registration.
        deliverResult(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        reconnect();
    }

    @Override
    public void onProviderEnabled(String provider) {
        reconnect();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Doesn't matter
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Removing the listener here stops location callbacks from reaching a loader that has been
        // reset.
        stopLocationUpdates();
    }

    @Override
    @SuppressWarnings("MissingPermission")
    protected void onStartLoading() {
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION_KEY) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastLocation = getLastKnownLocation();
        if (lastLocation != null) {
            deliverResult(lastLocation);
        }
        startLocationUpdates();
    }

    @Override
    protected void onStopLoading() {
        setNoPowerUpdates();
    }

    @SuppressWarnings("MissingPermission")
    public void reconnect() {
        // Removing first and then requesting again recomputes both best providers, so a provider
        // that was just enabled or disabled is reflected in the new registrations.
        stopLocationUpdates();
        startLocationUpdates();
    }

    protected void stopLocationUpdates() {
        //noinspection MissingPermission
        getLocationManager().removeUpdates(this);
    }

}
