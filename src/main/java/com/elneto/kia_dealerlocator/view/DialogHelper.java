/*
 * Shows an alert dialog whose title and message are string resource ids. showErrorDialog puts both
 * ids into a new ErrorDialogFragment's arguments and shows it under the tag "error_dialog", and
 * the fragment reads them back whenever its dialog is built.
 */
package com.elneto.kia_dealerlocator.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog with a title, a message and an OK button that closes it.
 */
public class DialogHelper {
    /**
     * The ids are passed as fragment arguments, not fields, so a fragment the system recreates
     * builds the same dialog.
     */
    public static void showErrorDialog(FragmentManager manager, int titleId, int messageId) {
        Bundle args = new Bundle();
        args.putInt("title", titleId);
        args.putInt("message", messageId);
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setArguments(args);
        dialog.show(manager, "error_dialog");
    }

    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getInt("title"))
                    .setMessage(getArguments().getInt("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
