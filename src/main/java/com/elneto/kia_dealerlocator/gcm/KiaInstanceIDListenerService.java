/*
 * When the token is refreshed, starts the registration service so it fetches a new token and
 * renews topic subscriptions.
 */
package com.elneto.kia_dealerlocator.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class KiaInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
