package com.elneto.places.activity.permissions;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elneto.places.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.NoSuchElementException;

/**
 * Base activity for permission handling. It registers runtime permissions, requests the missing
 * ones, and routes the results to the overridable hooks below. The resolving-error flag blocks a
 * second check while an explanation or error dialog is in progress, and it is kept across
 * recreation through the saved state.
 */
public abstract class AbstractPermissionActivity extends android.support.v7.app.AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Dialog that notifies the hosting activity when it is dismissed.
     */
    public static class ErrDialogFragment extends DialogFragment {

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity() is null once the fragment is detached. That case fails the instanceof
            // check and is only logged.
            if (getActivity() instanceof AbstractPermissionActivity) {
                ((AbstractPermissionActivity) getActivity()).onErrorDialogDismissed();
            } else {
                Log.w("ErrorDialog", "Unexpected activity type: " + getActivity());
            }
        }
    }

    private static final String LOG_TAG = "AbsPermissionActv";

    /**
     * The request code tells onRequestPermissionsResult which flow started a request. Only
     * USER_ACTION results are reported one by one through onUserPermissionDenied.
     */
    protected static final int REQUEST_CODE_GET_PERMISSIONS_CREATE = 200;
    protected static final int REQUEST_CODE_GET_PERMISSIONS_USER_ACTION = 201;

    protected static final String STATE_RESOLVING_ERROR = "com.elneto.places.resolving_error";

    // Bool to track whether the app is already resolving an error
    private boolean resolvingError;

    // The dialog's title to be displayed to the user
    private int permissionDialogTitleResId;

    // Permissions registered for this activity.
    private final ArrayList<PermissionInfo> permissions;

    public AbstractPermissionActivity() {
        super();

        permissions = new ArrayList<>();
        permissionDialogTitleResId = R.string.pl_dlg_permission_title;
    }

    protected void addOptionalPermission(final String permission, final int rationaleResId) {
        permissions.add(new PermissionInfo(permission, false, rationaleResId));
    }

    protected void addRequiredPermission(final String permission, final int rationaleResId) {
        permissions.add(new PermissionInfo(permission, true, rationaleResId));
    }

    /**
     * Checks if all registered runtime permissions are granted, and initiates
     * their request if missing.
     */
    protected boolean checkAllPermissions() {
        // Each registration enters the set at most once. PermissionInfo does not override equals,
        // so two registrations of the same key count as two entries.
        final HashSet<PermissionInfo> missing = new HashSet<>();
        for (final PermissionInfo permissionInfo : permissions) {
            if (!hasPermission(permissionInfo.getKey())) {
                missing.add(permissionInfo);
            }
        }
        return checkMissingPermissions(missing, REQUEST_CODE_GET_PERMISSIONS_CREATE);
    }

    /**
     * Checks if the permissions passed as a parameter are granted.
     * Shows an explanation dialog if any permission is missing and a rationale
     * should be provided.
     * Requests them directly otherwise.
     *
     * @return True if all permissions are granted, false if missing.
     */
    protected boolean checkMissingPermissions(final Collection<PermissionInfo> missing, final int requestCode) {
        // An empty collection means nothing is missing, so the caller can proceed at once without
        // a request or dialog.
        if (missing.isEmpty()) {
            // all granted
            return true;
        }

        // Don't check permissions again if the resolving error flag is set.
        if (isResolvingError()) {
            Log.w(LOG_TAG, "Still resolving error, skipping permission check");
            // Nothing is requested here. The caller must check again after the dialog is dismissed
            // or the result arrives.
            return  false;
        }

        // Should a rationale be shown for any missing permission?
        boolean denied = false;
        // A single permission that needs a rationale is enough to explain the whole batch. The
        // dialog then requests all of them together.
        for (final PermissionInfo permissionInfo : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionInfo.getKey())) {
                denied = true;
            }
        }

        if (denied) {
            // Explain the missing permissions before requesting them
            showPermissionExplanation(missing, requestCode);
        }
        else {
            // No need to explain before requesting permission
            ActivityCompat.requestPermissions(this, PermissionInfo.keys(missing), requestCode);
        }

        // permissions are requested and handled in the callback
        return false;
    }

    /**
     * Checks if the specified permissions are granted, and if not, requests them.
     *
     * @param permissionString the registered permissions to check
     */
    protected boolean checkPermissionsForUserAction(final String... permissionString) {
        final HashSet<PermissionInfo> missing = new HashSet<>();
        for (final String s : permissionString) {
            // Every key passed here must be registered first with addRequiredPermission or
            // addOptionalPermission. Otherwise findPermissionByKey throws NoSuchElementException.
            final PermissionInfo permissionInfo = findPermissionByKey(s);
            if (!hasPermission(permissionInfo.getKey())) {
                missing.add(permissionInfo);
            }
        }
        return checkMissingPermissions(missing, REQUEST_CODE_GET_PERMISSIONS_USER_ACTION);
    }

    /**
     * Retrieves a permission for its key.
     */
    protected PermissionInfo findPermissionByKey(final String key) {
        // Returns the first match, so a key registered twice always resolves to its earliest
        // registration.
        for (final PermissionInfo permissionInfo : permissions) {
            if (key.equals(permissionInfo.getKey())) {
                return permissionInfo;
            }
        }
        throw new NoSuchElementException("Permission " + key + " not registered for " + this);
    }

    /**
     * Checks if app has the specified permission
     */
    protected boolean hasPermission(final String permissionString) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, permissionString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true if the app is already resolving an error
     */
    protected boolean isResolvingError() {
        return this.resolvingError;
    }

    /**
     * Sets a flag indicating a Dialog is in the process of being displayed.
     */
    protected void markResolvingError() {
        this.resolvingError = true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog may still be showing after recreation. Restoring the flag keeps it blocking new
        // permission checks.
        resolvingError = (savedInstanceState != null)
                && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
    }

    /**
     * Called when an error dialog is dismissed
     */
    protected void onErrorDialogDismissed() {
        this.resolvingError = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any result ends the pending request, whether granted or denied, so a new check may
        // start.
        resolvingError = false;

        // The first denied required permission ends the flow. Neither onRequiredPermissionsGranted
        // nor the user-action reports run in that case. Denied optional permissions do not stop
        // the flow.
        for (int i = 0; i < permissions.length; i++) {
            // A denied required permission ends the flow
            PermissionInfo permissionInfo = null;
            try {
                permissionInfo = findPermissionByKey(permissions[i]);
            } catch (NoSuchElementException e) {
                // Not registered here, e.g. requested by a hosted fragment.
            }
            if (permissionInfo != null && permissionInfo.isRequired()) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // A required permission was denied.
                    onRequiredPermissionDenied();
                    return;
                }
            }
        }
        // Receives every key in the result, including denied optional ones. An empty result array
        // also reaches this call.
        onRequiredPermissionsGranted(permissions);

        // Report denied permissions requested for a user action
        if (requestCode == REQUEST_CODE_GET_PERMISSIONS_USER_ACTION) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    onUserPermissionDenied(permissions[i]);
                }
            }
        }
    }

    /**
     * Called when a request for a required permission was denied
     */
    protected void onRequiredPermissionDenied() {
        // By default the activity is finished. Override this to keep it open.
        finish();
    }

    protected void onRequiredPermissionsGranted(final String[] permissions) {
        PermissionsChangedEvent.send(this, permissions);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
    }

    /**
     * Called when a permission requested for a user action was denied
     */
    protected void onUserPermissionDenied(final String permission) {
    }

    protected void setPermissionDialogTitle(int permissionDialogTitleResId) {
        this.permissionDialogTitleResId = permissionDialogTitleResId;
    }

    /**
     * Shows the dialog and marks that an error is being resolved.
     */
    protected void showErrorDialog(final DialogFragment dialog) {
        // The flag is set before the dialog is added. For ErrDialogFragment it is cleared on
        // dismiss. For the permission explanation it is cleared when the permission result
        // arrives.
        markResolvingError();
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "errordialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows a dialog explaining the rationale for the missing permissions.
     */
    protected void showPermissionExplanation(final Collection<PermissionInfo> permissions,
                                           final int requestCode) {
        showErrorDialog(DialogPermissionFragment.create(
                permissionDialogTitleResId, permissions, requestCode));
    }
}
