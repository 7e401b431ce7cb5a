/*
 * Forwards each scroll change to one listener, then tells it whether the content's bottom or its
 * top has been reached; with no listener set, nothing is reported. Touch handling passes to
 * ScrollView only while scrolling is enabled.
 */
package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scrolling, reaching its top and reaching its bottom, and whose
 * scrolling can be turned off.
 */
public class CustomScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onTopReached();
    }

    private OnBottomReachedListener listener;
    private boolean enableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.listener = listener;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        listener.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView holds a single child, so the last child is the content.
        View child = getChildAt(getChildCount() - 1);
        // Bottom means the content's bottom is at or above the visible bottom, t plus the view
        // height: content bottom 1500, height 800 and t 700 give 0. Bottom is checked first, so
        // content shorter than the view reports only bottom.
        if (child != null && child.getBottom() - (getHeight() + t) <= 0) {
            listener.onBottomReached();
        } else if (t == 0) {
            listener.onTopReached();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, touches are neither intercepted from children nor consumed, so dragging
        // does not scroll, while scrollTo calls still move the view.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onTouchEvent(ev);
    }
}
