/*
 * Wraps one Google Analytics tracker in a lazily created, process-wide singleton so that screens
 * and events can be reported from anywhere given only a context. The tracker is built once from an
 * XML configuration resource and reused for every screen view and event hit.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    private static Analytics instance;
    private final Tracker tracker;

    private Analytics(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(R.xml.global_tracker);
    }

    public static Analytics getInstance(Context context) {
        // The application context is kept instead of the caller's context, so the singleton does
        // not hold an activity alive.
        if (instance == null) instance = new Analytics(context.getApplicationContext());
        return instance;
    }

    public void sendScreen(String name) {
        // The screen name is set on the tracker first, so the screen-view hit sent next carries
        // this name, and so do later hits from the same tracker.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
