/*
 * Turns each incoming push message into a status bar notification built from its title and message
 * fields, then asks the application to refresh news. Tapping the notification opens the main
 * activity and clears any activities above it.
 */
package com.elneto.kia_dealerlocator.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elneto.kia_dealerlocator.KiaDealersApplication;
import com.elneto.kia_dealerlocator.MainActivity;
import com.elneto.kia_dealerlocator.R;
import com.google.android.gms.gcm.GcmListenerService;

public class KiaGcmListenerService extends GcmListenerService {
    private void showNotification(String title, String message) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; request code 0 is shared by
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        int accentColor = ContextCompat.getColor(this, R.color.brand_color);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setColor(accentColor)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.w("KiaGcmListenerService", "GCM message received from: " + from);

        // A missing title or message field is passed on as null.
        showNotification(data.getString("title"), data.getString("message"));
        KiaDealersApplication application = (KiaDealersApplication)getApplication();
        application.updateNews();
    }
}
