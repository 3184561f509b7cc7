/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): a layout around one list child.
 * A drag down (past the touch slop) while the child cannot scroll up calls onRefresh; a drag up while it
 * cannot scroll down calls onLoadmore unless there is no more data. The finish calls end those states;
 * finishRefresh also clears the no-more-data state. No header or footer is drawn.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private OnRefreshLoadmoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(dy)) {
                    dragging = true;
                    pullingDown = dy > 0;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) return true;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        super.dispatchTouchEvent(e);
        return true;
    }

    private boolean startsDrag(float dy) {
        // Crossing the touch slop is enough to start a drag here, and releasing then always
        // refreshes or loads; the library lets the header or footer follow the finger and triggers
        // only when released past its trigger height, otherwise springing back.
        if (Math.abs(dy) <= touchSlop || refreshing || loading) return false;
        View content = getChildAt(0);
        if (dy > 0) return content == null || !content.canScrollVertically(-1);
        return !noMoreData && (content == null || !content.canScrollVertically(1));
    }

    private void release() {
        if (listener == null) return;
        if (pullingDown) {
            refreshing = true;
            listener.onRefresh(this);
        } else if (!noMoreData) {
            loading = true;
            listener.onLoadmore(this);
        }
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }
}
