/*
 * Broadcasts a local intent with action NAME, putting each given permission name in as an extra.
 */
package com.elneto.places.activity.permissions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class PermissionsChangedEvent {

    public static final String NAME = "com.elneto.PERMISSIONS_CHANGED";

    public static void send(final Context context, final String... permissions) {
        final Intent event = new Intent(NAME);
        for (final String permission : permissions) {
            // Each name becomes an extra key whose value is always true, so receivers test for the
            // key's presence.
            event.putExtra(permission, true);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
    }
}
