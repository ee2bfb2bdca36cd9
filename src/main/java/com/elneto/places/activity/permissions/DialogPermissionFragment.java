/*
 * Builds a non-cancelable alert that explains why some permissions are needed and requests them
 * once the user presses OK. The static create methods pack title, permission names, rationale
 * string ids and request code into the fragment's argument bundle, and onCreateDialog reads them
 * back from there, so the dialog can be rebuilt from its arguments alone.
 */
package com.elneto.places.activity.permissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;

import java.util.Collection;

/**
 * DialogFragment to show an explanation for missing permissions
 */
public class DialogPermissionFragment extends DialogFragment {

    public static DialogPermissionFragment create(int title,
                                           final Collection<? extends PermissionInfo> permissions,
                                           final int requestCode) {
        // Both arrays are built from the same collection, so the rationale at index i belongs to
        // the permission at index i.
        return create(title, PermissionInfo.keys(permissions),
                PermissionInfo.rationaleResIds(permissions), requestCode);
    }

    static DialogPermissionFragment create(int title, final String[] permissions,
                                           final int[] rationales, final int requestCode) {
        final DialogPermissionFragment permissionDialog = new DialogPermissionFragment();
        final Bundle args = new Bundle();
        args.putInt("title",title);
        args.putStringArray("permissions", permissions);
        args.putIntArray("rationales", rationales);
        args.putInt("requestCode", requestCode);
        permissionDialog.setArguments(args);
        // With no cancel, leaving the dialog needs the OK button, so the permission request is
        // always made.
        permissionDialog.setCancelable(false);
        return permissionDialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getInt("title"));
        final StringBuilder message = new StringBuilder();
        final int[] rationales = args.getIntArray("rationales");
        // Rationale strings are joined with no separator, so each string must carry its own
        // spacing or line breaks.
        for (final int res : rationales) {
            message.append(getString(res));
        }
        builder.setMessage(message);
        final String[] permissions = args.getStringArray("permissions");
        final int requestCode = args.getInt("requestCode");
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // The request code saved in create is passed on, so the activity's
                // onRequestPermissionsResult can tell a startup request (200) from a user-action
                // request (201).
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            }
        });
        return builder.create();
    }
}
