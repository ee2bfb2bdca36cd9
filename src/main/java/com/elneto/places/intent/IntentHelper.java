/*
 * Builds Intents for turn-by-turn navigation, the dialer, a mail composer or a web URL. Callers
 * can check one with canResolve before offering it, or launch it with startActivityOrToast, which
 * shows a long toast instead of failing when no app handles it.
 */
package com.elneto.places.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.elneto.places.cluster.Clusterable;

/**
 * Helper methods for common operations that launch an Intent.
 */
public abstract class IntentHelper {
    public static Intent navigationIntent(double lat, double lng) {
        // The coordinates use Java's default double text, so 40.4 and -3.7 give
        // google.navigation:q=40.4,-3.7.
        Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent navigationIntent(Clusterable clusterable) {
        return navigationIntent(clusterable.getLat(), clusterable.getLng());
    }

    public static Intent dialIntent(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        return new Intent(Intent.ACTION_DIAL, uri);
    }

    protected static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public static void startActivityOrToast(Context context, Intent intent, int messageId) {
        try {
            // Only ActivityNotFoundException is caught, which is what happens when no app matches;
            // other failures still propagate.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, messageId);
        }
    }

    public static boolean canResolve(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // A null result means no installed activity matches the Intent.
        return pm.resolveActivity(intent, 0) != null;
    }

    public static Intent mailIntent(String email) {
        Uri uri = Uri.parse("mailto:" + email);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent viewUrlIntent(String url) {
        Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
