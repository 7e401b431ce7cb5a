/*
 * Imitates the swipe library's layout with a hand-written touch tracker. The surface is the last
 * child; its offset is clamped to the edge view's measured size; listeners hear start, update,
 * open and close as the offset changes.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for AndroidSwipeLayout (not served by any registry): a FrameLayout whose last child, the
 * surface, can be dragged away from an edge given with {@link #addDrag}, uncovering (LayDown) or pulling
 * in (PullOut) that edge's view. Released past half way it opens, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Top, Right, Bottom }

    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final Set<DragEdge> disabledEdges = EnumSet.noneOf(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /** The edge being opened, or null while closed. */
    private DragEdge currentEdge;
    /** How far the surface has moved from its place, from 0 (closed) to the edge view's size (open). */
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge edge, View child) {
        dragViews.put(edge, child);
        requestLayout();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        setEdgeEnabled(DragEdge.Left, enabled);
    }

    public void setRightSwipeEnabled(boolean enabled) {
        setEdgeEnabled(DragEdge.Right, enabled);
    }

    public void setTopSwipeEnabled(boolean enabled) {
        setEdgeEnabled(DragEdge.Top, enabled);
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        setEdgeEnabled(DragEdge.Bottom, enabled);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private void setEdgeEnabled(DragEdge edge, boolean enabled) {
        if (enabled) {
            disabledEdges.remove(edge);
        } else {
            disabledEdges.add(edge);
        }
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private static boolean horizontal(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Right;
    }

    /** +1 when opening moves the surface right or down, -1 when left or up. */
    private static int sign(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Top ? 1 : -1;
    }

    private int range(DragEdge edge) {
        View view = dragViews.get(edge);
        if (view == null) return 0;
        return horizontal(edge) ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = surface();
        if (surface == null) return;
        if (showMode == ShowMode.PullOut) {
            // Each edge view waits just outside the surface's side, ready to be pulled in.
            for (Map.Entry<DragEdge, View> entry : dragViews.entrySet()) {
                View view = entry.getValue();
                switch (entry.getKey()) {
                    case Left: view.offsetLeftAndRight(surface.getLeft() - view.getRight()); break;
                    case Right: view.offsetLeftAndRight(surface.getRight() - view.getLeft()); break;
                    case Top: view.offsetTopAndBottom(surface.getTop() - view.getBottom()); break;
                    default: view.offsetTopAndBottom(surface.getBottom() - view.getTop()); break;
                }
            }
        }
        if (currentEdge != null) shift(offset);
    }

    /** Moves the surface (and in PullOut mode the edge view) by delta along the current edge's axis. */
    private void shift(int delta) {
        int move = sign(currentEdge) * delta;
        View[] views = showMode == ShowMode.PullOut
                ? new View[]{surface(), dragViews.get(currentEdge)} : new View[]{surface()};
        for (View view : views) {
            if (horizontal(currentEdge)) {
                view.offsetLeftAndRight(move);
            } else {
                view.offsetTopAndBottom(move);
            }
        }
    }

    private void moveTo(int newOffset) {
        int range = range(currentEdge);
        int previous = offset;
        offset = Math.max(0, Math.min(newOffset, range));
        if (offset == previous) return;
        shift(offset - previous);
        int moved = sign(currentEdge) * offset;
        boolean horizontal = horizontal(currentEdge);
        if (offset == 0) currentEdge = null;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (previous == 0) listener.onStartOpen(this);
            if (previous == range) listener.onStartClose(this);
            listener.onUpdate(this, horizontal ? moved : 0, horizontal ? 0 : moved);
            if (offset == range) {
                listener.onOpen(this);
            } else if (offset == 0) {
                listener.onClose(this);
            }
        }
    }

    private boolean isEdgeOn(DragEdge edge) {
        return swipeEnabled && !disabledEdges.contains(edge) && dragViews.containsKey(edge);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return swipeEnabled;
    }

    private boolean track(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    // A drag from the closed state opens the edge it moves away from.
                    DragEdge edge = currentEdge != null ? currentEdge : Math.abs(dx) > Math.abs(dy)
                            ? (dx > 0 ? DragEdge.Left : DragEdge.Right) : (dy > 0 ? DragEdge.Top : DragEdge.Bottom);
                    dragging = isEdgeOn(edge);
                    if (dragging) {
                        currentEdge = edge;
                        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    moveTo(downOffset + Math.round(sign(currentEdge) * (horizontal(currentEdge) ? dx : dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && currentEdge != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    int range = range(currentEdge);
                    // In this stub the release picks open or closed only by whether the offset is
                    // past half the range; the fling velocity reaches listeners but does not
                    // decide. In the library, a fast enough fling opens or closes regardless of
                    // distance.
                    moveTo(offset > range / 2 ? range : 0);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return dragging;
    }
}
