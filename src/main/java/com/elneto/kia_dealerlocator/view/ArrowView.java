/*
 * Draws a round gray badge that holds either a red arrow at a stored angle or, when no direction
 * is set, a smaller red dot. The arrow outline is built as a Path in a unit box, then rotated and
 * scaled to the measured size. It is cached and rebuilt whenever the direction, the directed flag
 * or the measured size changes, so draw only paints the cached path. Setting a direction also
 * switches the arrow on.
 */
package com.elneto.kia_dealerlocator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {
    /**
     * Angle in degrees. At 0 the arrow points straight up, because its tip sits at the top of the
     * unit box, and positive values turn it clockwise on screen.
     */
    private float direction = 45;

    private Paint circlePaint;
    private Paint arrowPaint;
    private Path arrowPath;
    private float density;

    /**
     * When false, no path is kept and draw shows the dot instead of an arrow.
     */
    private boolean directed;

    public ArrowView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Converts dp to pixels, e.g. 2 at density 3 gives 6 px.
     */
    private float scale(float pixels) {
        return density * pixels;
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Uses the current measured size. Before measurement the width and height are 0, so the path
     * collapses to the origin; onMeasure calls this again once real sizes exist.
     */
    private void updatePath() {
        if (!directed) {
            arrowPath = null;
        } else {
            Path path = new Path();

            // initial path for arrow inside the 1x1 box
            path.moveTo(.4f, 1f);
            path.lineTo(.6f, 1f);
            path.lineTo(.6f, .5f);
            path.lineTo(.75f, .5f);
            path.lineTo(.5f, 0);
            path.lineTo(.25f, .5f);
            path.lineTo(.4f, .5f);
            path.lineTo(.4f, 1f);

            // Transforms run in the order they are posted: shrink about the centre, rotate about
            // the centre, then stretch to pixels. Rotation therefore happens in the square box,
            // and a non-square view stretches the turned arrow. The 0.8 shrink moves the tip from
            // (0.5, 0) to (0.5, 0.1), leaving a margin inside the circle.
            Matrix matrix = new Matrix();

            // scale the box by 80%
            matrix.postScale(0.8f, 0.8f, 0.5f, 0.5f);

            // rotate as needed
            matrix.postRotate(direction, 0.5f, 0.5f);

            // map the box to the actual view size
            matrix.postScale(getMeasuredWidth(), getMeasuredHeight());

            // apply the transform to the path
            path.transform(matrix);
            arrowPath = path;
        }
        // Redraws even when only the flag changed and the path became null.
        invalidate();
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Density must be read first because scale depends on it. Both shadows are offset 1 dp right
     * and down. The closing updatePath runs with directed false, so the view starts with the dot.
     */
    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        float shadowRadius = scale(1);

        circlePaint = new Paint();
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.GRAY);

        arrowPaint = new Paint();
        arrowPaint.setColor(Color.RED);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.argb(127, 255, 0, 0));

        updatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // The outer circle is inset 2 dp on each side, e.g. a 48 px view at density 2 spans 4 to
        // 44.
        float pad = scale(2);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.drawOval(new RectF(pad, pad, width - pad, height - pad), circlePaint);

        if (arrowPath == null) {
            // smaller circle
            float padX = (width * 0.5f) / 2;
            float padY = (height * 0.5f) / 2;
            canvas.drawOval(new RectF(padX, padY, width - padX, height - padY), arrowPaint);
        } else {
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    public float getDirection() {
        return direction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super stores the measured size first, so the rebuilt path is scaled to it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePath();
    }

    public void setDirected(boolean directed) {
        this.directed = directed;
        updatePath();
    }

    public void setDirection(float direction) {
        this.direction = direction;
        directed = true;
        updatePath();
    }
}
