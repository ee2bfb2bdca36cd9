// Stand-in for Google Cloud Messaging topics, a service this machine cannot reach: subscriptions
// are checked and logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class GcmPubSub {
    private GcmPubSub() {
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
        if (registrationToken == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("invalid token or topic: " + topic);
        }
        Log.i("GcmPubSub", "subscribed to " + topic);
    }
}
