/*
 * Draws a round count badge: a filled circle, a thin black outline and the count centered in it.
 * The constructor derives the radius and text size from the count, and draw, the intrinsic size
 * and the alpha and filter setters all work from those three paints and the radius.
 */
package com.elneto.places.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CountBadgeDrawable extends Drawable {
    private final float radius;
    private final String label;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final Paint textPaint;

    public CountBadgeDrawable(int count, int circleColor, float dp) {
        this(count, circleColor, Color.WHITE, dp);
    }

    public CountBadgeDrawable(int count, int circleColor, int textColor, float dp) {
        // size is floor(log2(count)) for positive counts, so the badge grows in steps: count 10
        // gives size 3, 14dp text and a 16dp radius; count 1 gives size 0, 8dp text and a 10dp
        // radius.
        int size = 31 - Integer.numberOfLeadingZeros(count);

        fillPaint = new Paint();
        fillPaint.setColor(circleColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize((size * 2 + 8) * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
        label = Integer.toString(count);
        radius = (size * 2 + 10) * dp;
    }

    @Override
    public void draw(Canvas canvas) {
        // The 1-pixel offset keeps the 2-pixel stroke, which straddles the circle edge, from being
        // clipped at the top and left.
        canvas.drawCircle(1 + radius, 1 + radius, radius, fillPaint);
        canvas.drawCircle(1 + radius, 1 + radius, radius, strokePaint);
        // drawText places text by its baseline, so adding a third of the text size roughly centers
        // the digits vertically.
        canvas.drawText(label, 1 + radius, radius + textPaint.getTextSize() / 3f, textPaint);
    }

    @Override
    public void setAlpha(int i) {
        fillPaint.setAlpha(i);
        strokePaint.setAlpha(i);
        textPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the circle is painted, so the corners stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The extra 2 pixels hold the outer half of the stroke on both sides.
        return 2 + Math.round(2 * radius);
    }

    @Override
    public int getIntrinsicHeight() {
        return 2 + Math.round(2 * radius);
    }
}
