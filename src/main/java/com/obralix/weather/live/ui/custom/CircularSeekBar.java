/*
 * Draws a track arc and, over it, a progress arc whose sweep is progress as a share of max, both
 * the top half of a circle centred on the view's bottom edge. The caller sets max and progress as
 * plain numbers, and each setter redraws.
 */
package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-circle arc from the left to the right edge that fills up with the progress, as the sun's
 * path from sunrise to sunset.
 */
public class CircularSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int max = 100;
    private int progress = 0;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both arcs use a 3dp stroke; the track is translucent white and the progress is amber.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = trackPaint.getStrokeWidth();
        // Takes half the width or the full height, whichever is smaller, less the stroke so the
        // line is not clipped; a 200x80 px view with a 6px stroke gives min(100, 80) - 6 = 74.
        float radius = Math.min(getWidth() / 2f, getHeight()) - pad;
        float cx = getWidth() / 2f;
        // The bounding square reaches below the view by the radius, so only its upper half is
        // visible.
        arc.set(cx - radius, getHeight() - radius, cx + radius, getHeight() + radius);
        // Start angle 180 is the left point, and a 180 degree sweep runs clockwise over the top to
        // the right point.
        canvas.drawArc(arc, 180, 180, false, trackPaint);
        // A max of zero or less draws only the track, which also avoids dividing by zero.
        if (max > 0) {
            // Progress is clamped to 0..max before scaling: 30 of 120 sweeps 45 degrees, and 150
            // of 120 sweeps the full 180.
            canvas.drawArc(arc, 180, 180f * Math.max(0, Math.min(progress, max)) / max, false, progressPaint);
        }
    }
}
