// Stand-in for SmartRefreshLayout 1.x (not served here), under the obfuscated setter names
// HomeFragment calls.
// A ViewGroup around one content child laid out full size. With refresh enabled (g), a downward
// drag that starts where the content cannot scroll up and passes a threshold (80dp) calls the
// listener's onRefresh(this). Names: g = enable refresh, a(boolean) = enable load-more (stored),
// b = auto load-more (stored), f = content follows the finger, d = animated spring-back,
// e = refresh on release (false: as soon as the threshold is passed),
// a(OnRefreshListener) = refresh listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean autoLoadMore = true;
    private boolean followFinger = true;
    private boolean animateBack = true;
    private boolean refreshOnRelease = true;
    private OnRefreshListener refreshListener;

    private final int touchSlop;
    private final float threshold;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean triggered;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout g(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout a(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    @Override
    public RefreshLayout b(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout f(boolean enabled) {
        followFinger = enabled;
        return this;
    }

    @Override
    public RefreshLayout d(boolean enabled) {
        animateBack = enabled;
        return this;
    }

    @Override
    public RefreshLayout e(boolean enabled) {
        refreshOnRelease = enabled;
        return this;
    }

    @Override
    public RefreshLayout a(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View c = content();
        if (c == null) {
            setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
            return;
        }
        c.measure(widthSpec, heightSpec);
        int w = resolveSize(c.getMeasuredWidth(), widthSpec);
        int h = resolveSize(c.getMeasuredHeight(), heightSpec);
        setMeasuredDimension(w, h);
        if (c.getMeasuredWidth() != w || c.getMeasuredHeight() != h) {
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View c = content();
        // Only the first child is laid out, filling the layout; the library also places a refresh
        // header above the content, which this stub never draws.
        if (c != null) c.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || content() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || content() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                } else {
                    float offset = Math.max(0, ev.getY() - downY);
                    if (followFinger) content().setTranslationY(offset / 2);
                    if (!refreshOnRelease && offset >= threshold) trigger();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && ev.getY() - downY >= threshold) trigger();
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return false;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        triggered = false;
    }

    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !canScrollUp(content(), downX, downY)) {
            dragging = true;
        }
    }

    /**
     * Nothing stays in a refreshing state here: the content goes back as soon as the finger lifts,
     * while the library keeps its header open after onRefresh until finishRefresh is called.
     */
    private void trigger() {
        if (triggered) return;
        triggered = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void release() {
        dragging = false;
        View c = content();
        if (animateBack) {
            c.animate().translationY(0).setDuration(200).start();
        } else {
            c.setTranslationY(0);
        }
    }

    /** True when the view under (x, y) (relative to v), or one of its parents up to v, can scroll up. */
    private static boolean canScrollUp(View v, float x, float y) {
        if (v.canScrollVertically(-1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View child = g.getChildAt(i);
                float cx = x + g.getScrollX() - child.getLeft();
                float cy = y + g.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScrollUp(child, cx, cy);
                }
            }
        }
        return false;
    }
}
