package com.elneto.places.update;

import android.app.Application;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import dealerserver.DealerServer;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the dealer server stand-in for a test and points the app at it with the
 * dealerlocator.server setting.
 */
public class DealerServerRule extends ExternalResource {
    public DealerServer server;

    @Override
    protected void before() throws Throwable {
        server = new DealerServer(0);
        System.setProperty("dealerlocator.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("dealerlocator.server");
        server.stop();
    }

    /**
     * Runs the RemoteUpdateService as the system does when the app starts it.
     */
    public static void sync(Application app) {
        Intent intent = new Intent(app, RemoteUpdateService.class);
        Robolectric.buildService(RemoteUpdateService.class, intent).create().get().onHandleIntent(intent);
        idleMainLooper();
    }
}
