// Stand-in for Crashlytics (crash reporting service), which is not available here:
// log lines go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
