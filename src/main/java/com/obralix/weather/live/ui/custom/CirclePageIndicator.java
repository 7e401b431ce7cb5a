/*
 * Draws evenly spaced circles centred in the view, one per adapter item, and redraws when a page
 * is selected. It registers itself as a page-change listener on the pager, so it keeps currentPage
 * in step and forwards all three pager events to the optional listener. Until setViewPager is
 * called, or while the pager has no adapter, onDraw draws nothing.
 */
package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled. It listens to
 * the pager and passes the pager's events on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3dp in pixels and the stroke a third of it; at density 2 that is a
        // 6px radius with a 2px outline.
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from still moving the dots and calling the
        // listener.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, because no onPageSelected arrives for a page that
        // is already shown.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Receives every event the pager sends to the indicator; null means the events only move the
     * dots.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The stroke is rescaled to a third of the new radius, and onDraw derives the spacing from it
     * as well.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        strokePaint.setStrokeWidth(radius / 3);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Centres are four radii apart, leaving two radii of space between circles; the first
        // centre is set so the row is centred. For example, width 300, radius 6 and 5 pages give
        // step 24, x from (300 - 96) / 2 = 102 to 198.
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            // The current page's circle is filled; a currentPage outside 0..count-1 leaves every
            // circle outlined.
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection changes the dots; scroll offsets are passed on but not drawn.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
