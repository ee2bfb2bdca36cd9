package com.elneto.places.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Screen density for sizing markers and spacers, and drawables turned into marker bitmaps.
 */
public abstract class MarkerBitmaps {
    /**
     * Pixels per dp: 1.5 on a hdpi screen.
     */
    public static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the drawable at its intrinsic size.
     */
    public static Bitmap createBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
