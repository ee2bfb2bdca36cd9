// Stand-in for Google Cloud Messaging, a service this machine cannot reach: upstream messages are
// logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class GoogleCloudMessaging {
    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public void send(String to, String msgId, long timeToLive, Bundle data) {
        Log.i("GoogleCloudMessaging", "message " + msgId + " to " + to + " (ttl " + timeToLive + "): " + data);
    }
}
