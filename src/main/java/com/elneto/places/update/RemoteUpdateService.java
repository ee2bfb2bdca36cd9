/*
 * Runs an update on the IntentService worker thread by casting the application to UpdateCallback
 * and calling runUpdate with async false.
 */
package com.elneto.places.update;

import android.app.IntentService;
import android.content.Intent;

/**
* Service that runs update in background
*/
public class RemoteUpdateService extends IntentService {
    public RemoteUpdateService() {
        super("RemoteUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ((UpdateCallback)getApplication()).runUpdate(false);
    }
}
