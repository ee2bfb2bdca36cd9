/*
 * Dialog fragment that shows the GoogleApiAvailability error dialog for a connection failure.
 * create stores the error code and the request code in the fragment arguments so they survive
 * recreation, and onCreateDialog reads them back to build the dialog.
 */
package com.elneto.places.activity.gms;

import android.app.Dialog;
import android.os.Bundle;

import com.elneto.places.activity.permissions.AbstractPermissionActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

@SuppressWarnings("WeakerAccess")
public class GMSErrorDialogFragment extends AbstractPermissionActivity.ErrDialogFragment {
    protected static final String DIALOG_ERROR_CODE = "com.elneto.places.gms.dialog_error";
    protected static final String DIALOG_REQUEST_CODE = "com.elneto.places.gms.dialog_request_code";


    /**
     * Instances should come from here, because a fragment built with the bare constructor has no
     * arguments and onCreateDialog would then call getInt on null.
     */
    static GMSErrorDialogFragment create(ConnectionResult result, int requestCode) {
        GMSErrorDialogFragment fragment = new GMSErrorDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(DIALOG_ERROR_CODE, result.getErrorCode());
        arguments.putInt(DIALOG_REQUEST_CODE, requestCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the error code and retrieve the appropriate dialog
        int errorCode = getArguments().getInt(DIALOG_ERROR_CODE);
        int requestCode = getArguments().getInt(DIALOG_REQUEST_CODE);

        // The request code is passed so that a resolution started from the dialog reports back to
        // the activity under that code.
        return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, requestCode);
    }
}
