/*
 * start and stop only flip the running state, record a timestamp and request a redraw. All the
 * animation happens in draw, which builds each frame from the time since start and keeps
 * requesting frames while the indicator runs or fades out. The host view supplies bounds through
 * setBounds, and every shape is clipped to them.
 */
package com.obralix.seolib.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Draws pulsing circles over a background whose color changes each quarter of a 2000ms cycle.
 */
final class RefreshAnimator {
    private static final Interpolator interpolator = AnimationInterpolators.create();

    private final Paint paint = new Paint();
    private final RectF layerBounds = new RectF();
    private View view;

    private int colorOne;
    private int colorTwo;
    private int colorThree;
    private int colorFour;

    private boolean running;
    /**
     * startTime is kept after stop, so the fade-out frames continue the same cycle timing.
     */
    private long startTime;
    /**
     * Nonzero only during the fade after stop; draw resets it to 0 once 1000ms have passed.
     */
    private long stopTime;
    private float progress;


    private Rect bounds = new Rect();

    public RefreshAnimator(View view) {
        this.view = view;
        colorOne = 0xB3000000;
        colorTwo = 0x80000000;
        colorThree = 0x4D000000;
        colorFour = 0x1A000000;
    }

    void start() {
        if (!running) {
            progress = 0.0f;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            running = true;

            view.postInvalidate();
        }
    }

    void stop() {
        if (running) {
            progress = 0.0f;
            stopTime = AnimationUtils.currentAnimationTimeMillis();
            running = false;

            view.postInvalidate();
        }
    }

    void draw(Canvas canvas) {
        final int width = bounds.width();
        final int height = bounds.height();
        final int hcenter = width / 2;
        final int vcenter = height / 2;
        int saveCount = canvas.save();
        canvas.clipRect(bounds);

        if (running || stopTime > 0) {
            final long now = AnimationUtils.currentAnimationTimeMillis();
            // Example: 4500ms after start gives time 500, counter 2 and suma 25; suma runs from 0
            // up to just under 100 in each cycle.
            final long time = (now - startTime) % 2000;
            final long counter = (now - startTime) / 2000;
            final float suma = time / 20.0f;
            boolean alpha = false;

            if (!running) {
                // see if we need to show the animation at all
                if (now - stopTime >= 1000) {
                    // Once stopTime is reset, the outer condition fails on later frames, which
                    // ends the redraw loop.
                    stopTime = 0;
                    canvas.restoreToCount(saveCount);
                    return;
                }

                alpha = true;
                // Fraction of the fade that has passed: 500ms after stop gives 0.5.
                float value = ((now - stopTime) % 1000) / 10.0f / 100.0f;
                float length = hcenter * interpolator.getInterpolation(value);
                // The layer spans the full height and widens evenly from the center by the
                // interpolated fraction of half the width.
                layerBounds.set(hcenter - length, 0, hcenter + length, height);
                canvas.saveLayerAlpha(layerBounds, 0, 0);
            }
            // Setup background
            if (counter == 0) {
                // During the first 2000ms the background stays colorOne. From the second cycle on,
                // each quarter uses its own color, so suma 25 falls in the colorOne quarter.
                canvas.drawColor(colorOne);
            } else if (suma >= 0.0f && suma < 25.0f) {
                canvas.drawColor(this.colorFour);
            } else if (suma >= 25.0f && suma < 50.0f) {
                canvas.drawColor(this.colorOne);
            } else if (suma >= 50.0f && suma < 75.0f) {
                canvas.drawColor(this.colorTwo);
            } else {
                canvas.drawColor(this.colorThree);
            }

            // Draw pulse wave effect
            if (suma >= 0.0f && suma <= 25.0f) {
                // Each pulse scales a circle of radius hcenter by the interpolated value. This
                // pulse starts at input 0.5, so at suma 10 its input is 0.7 while the colorTwo
                // pulse is at 0.2.
                drawPulse(canvas, hcenter, vcenter, this.colorOne, (suma + 25) * (2.0f) / 100f);
            }
            if (suma >= 0.0f && suma <= 50.0f) {
                drawPulse(canvas, hcenter, vcenter, this.colorTwo, suma * (2.0f) / 100f);
            }
            if (suma >= 25.0f && suma <= 75.0f) {
                // The later pulses start at suma 25, 50 and 75 with input 0 and rise by 0.02 per
                // unit, so the last one reaches only 0.5 before the cycle wraps.
                drawPulse(canvas, hcenter, vcenter, this.colorThree, (suma - 25.0f) * (2.0f) / 100f);
            }
            if (suma >= 50.0f && suma <= 100.0f) {
                drawPulse(canvas, hcenter, vcenter, this.colorFour, (suma - 50.0f) * (2.0f) / 100f);
            }

            if (suma >= 75.0f && suma <= 100.0f) {
                drawPulse(canvas, hcenter, vcenter, this.colorOne, (suma - 75.0f) * (2.0f) / 100f);
            }
            if (progress > 0.0f && alpha) {
                canvas.restoreToCount(saveCount);
                saveCount = canvas.save();
                canvas.clipRect(bounds);
                drawCenterCircle(canvas, hcenter, vcenter);
            }

            // Requests the next frame, which keeps the loop going while running is true or
            // stopTime is nonzero.
            ViewCompat.postInvalidateOnAnimation(view);
        } else if (progress > 0.0f && progress <= 1.0f) {
            drawCenterCircle(canvas, hcenter, vcenter);
        }


        canvas.restoreToCount(saveCount);
    }

    private void drawCenterCircle(Canvas canvas, int hcenter, int vcenter) {
        paint.setColor(this.colorOne);
        canvas.drawCircle(hcenter, vcenter, hcenter * progress, paint);
    }

    private void drawPulse(Canvas canvas, float x, float y, int color, float value) {
        paint.setColor(color);
        canvas.save();
        canvas.translate(x, y);
        float scale = interpolator.getInterpolation(value);
        canvas.scale(scale, scale);
        // The radius passed is x, which is hcenter, so after scaling the pulse radius is hcenter
        // times the interpolated value.
        canvas.drawCircle(0, 0, x, paint);
        canvas.restore();
    }

    void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
