/*
 * Draws a refresh indicator by handing its canvas to a RefreshAnimator, which paints a strip as
 * wide as the view and about 4dp tall at the top. setRefreshing starts or stops the animator, and
 * onLayout resets the animator's bounds each time the view is laid out.
 */
package com.obralix.seolib.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class HorizontalRefreshLayout extends View {

    private static final int[] ATTRS = new int[]{android.R.attr.enabled};
    private boolean refreshing = false;

    private RefreshAnimator animator;
    private int indicatorHeight;

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the skip-drawing flag so draw() is not skipped for this view.
        setWillNotDraw(false);
        animator = new RefreshAnimator(this);
        // The value is truncated to an int: at density 2.625, 4dp is 10.5 and becomes 10 pixels.
        indicatorHeight = (int) (4 * getResources().getDisplayMetrics().density);//4dp;

        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Reads android:enabled from the layout and defaults to true.
        setEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        animator.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getWidth();
        animator.setBounds(0, 0, w, indicatorHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRefreshing(boolean refreshing) {
        // A call that repeats the current state does nothing, so start and stop each run once per
        // change.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            if (this.refreshing) {
                animator.start();
                Log.e("Progress", "Start" + this.refreshing);
            } else {
                animator.stop();
                Log.e("Progress", "Stop" + this.refreshing);
            }
        }
    }
}
