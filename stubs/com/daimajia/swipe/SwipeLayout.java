// Stand-in for the swipe library's SwipeLayout: a FrameLayout whose first child is the bottom
// view (put it at the end side, e.g. layout_gravity="end") and whose last child is the surface.
// A leftward drag or fling slides the surface aside to show the bottom view; a rightward one
// slides it back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only FrameLayout; this stub reads none of the library SwipeLayout's own
     * attributes, such as drag edge or show mode, so its only swipe is a leftward drag that
     * reveals the first child, whereas the library's SwipeLayout can also drag from other edges.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    private View surface() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public boolean isOpen() {
        View surface = surface();
        return surface != null && surface.getTranslationX() < 0;
    }

    /**
     * Opening and closing here notify no one, while the library's SwipeLayout reports opening and
     * closing to its registered SwipeListeners.
     */
    public void open() {
        View surface = surface();
        if (surface == null) return;
        bottom().setVisibility(VISIBLE);
        surface.animate().cancel();
        surface.animate().translationX(-bottom().getWidth()).setDuration(150).start();
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        final View surface = surface();
        if (surface == null) return;
        surface.animate().cancel();
        if (!animate) {
            setOffset(0);
            return;
        }
        surface.animate().translationX(0).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                setOffset(0);
            }
        }).start();
    }

    private void setOffset(float offset) {
        surface().setTranslationX(offset);
        bottom().setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (surface() != null) setOffset(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (surface() != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                velocityTracker.clear();
                downX = ev.getX();
                downY = ev.getY();
                startOffset = surface().getTranslationX();
                dragging = false;
            }
            if (velocityTracker != null) velocityTracker.addMovement(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) return super.onInterceptTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) checkDragStart(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    float offset = startOffset + ev.getX() - downX;
                    setOffset(Math.max(-bottom().getWidth(), Math.min(0, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    boolean open = velocity <= -minFlingVelocity
                            || (velocity < minFlingVelocity && -surface.getTranslationX() > bottom().getWidth() / 2f);
                    if (open) open();
                    else close();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOpen()) {
                    close();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            surface().animate().cancel();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
