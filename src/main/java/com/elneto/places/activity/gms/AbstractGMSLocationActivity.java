/*
 * Base activity that handles failures from the location services. Errors that arrive as an
 * ApiException are reduced to their status code. A code the user can resolve launches the
 * resolution intent under request code 202, and any other code shows the GoogleApiAvailability
 * error dialog. While a resolution is already in progress, further failures are ignored.
 */
package com.elneto.places.activity.gms;

import android.app.PendingIntent;
import android.util.Log;

import com.elneto.places.activity.permissions.AbstractPermissionActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;

public abstract class AbstractGMSLocationActivity extends AbstractPermissionActivity {
    protected static final int REQUEST_CODE_RESOLVE_GMS_ERROR = 202;

    protected static final int LOCATION_LOADER = 1;


    private static final String LOG_TAG =  "AbstrGMSLocationAct";


    public void onConnectionFailed(int errorCode) {
        // isResolvingError and markResolvingError are inherited, and this guard keeps a second
        // resolution flow from starting while one is pending.
        if (isResolvingError()) {
            return;
        }
        if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            resolveGMSError(errorCode);
        } else {
            showFatalGMSError(errorCode);
        }
    }

    public void onLocationError(Exception exception) {
        // Exceptions of any other type, and null, are ignored.
        if (exception instanceof ApiException) {
            onConnectionFailed(((ApiException) exception).getStatusCode());
        }
    }

    protected void resolveGMSError(int result) {
        try {
            // The flag is set before the intent is sent, so the guard stays active even if sending
            // fails.
            markResolvingError();
            PendingIntent intent = GoogleApiAvailability.getInstance()
                    .getErrorResolutionPendingIntent(this, result, REQUEST_CODE_RESOLVE_GMS_ERROR);
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(LOG_TAG, "error sending intent", e);
        }
    }

    protected void showFatalGMSError(int errorCode) {
        GoogleApiAvailability.getInstance().showErrorDialogFragment(this, errorCode, REQUEST_CODE_RESOLVE_GMS_ERROR);
    }

}
