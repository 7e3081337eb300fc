// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): SwipeRefreshLayout with pull-up load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Pull-down refresh is SwipeRefreshLayout's, reported to onHeaderMoving while pulled; load-more
 * fires once when the user drags up while the content cannot scroll further down, until
 * finishLoadMore().
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private RefreshState state = RefreshState.None;
    private boolean loadMoreEnabled = true, loading, headerPulled;
    private final int touchSlop;
    private float downY;
    private View content;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setState(RefreshState.Refreshing);
                if (refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
                if (multiListener != null) multiListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /**
     * Keeps the view given in the layout as the content: SwipeRefreshLayout's spinner, added
     * before it, later comes to the front.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
    }

    private void setState(RefreshState s) {
        RefreshState old = state;
        if (old == s) return;
        state = s;
        // States are limited to None, Refreshing and Loading in this stub. SmartRefreshLayout also
        // reports pull, release and finish states such as PullDownToRefresh and ReleaseToRefresh.
        if (multiListener != null) multiListener.onStateChanged(this, old, s);
    }

    private void moveHeader(boolean dragging, float offset) {
        headerPulled = dragging;
        // Header and footer callbacks get null and zero heights here, and percent is the offset
        // over the layout's height. SmartRefreshLayout passes its real header or footer and makes
        // percent relative to the header height.
        if (multiListener != null) multiListener.onHeaderMoving(null, dragging, offset / Math.max(1, getHeight()), (int) offset, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        float dy = downY - e.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE && content != null && dy < 0 && isEnabled() && !isRefreshing()
                && !content.canScrollVertically(-1)) {
            moveHeader(true, -dy);
        } else if (action == MotionEvent.ACTION_MOVE && content != null && loadMoreEnabled
                && !content.canScrollVertically(1)) {
            if (dy > 0 && multiListener != null) {
                multiListener.onFooterMoving(null, true, dy / Math.max(1, getHeight()), (int) dy, 0, 0);
            }
            // Load-more starts once the upward drag passes the touch slop. SmartRefreshLayout
            // starts it when the footer is pulled past its trigger height, or automatically when
            // auto load-more is enabled.
            if (dy > touchSlop && !loading) {
                loading = true;
                setState(RefreshState.Loading);
                if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
                if (multiListener != null) multiListener.onLoadMore(this);
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && headerPulled) {
            moveHeader(false, 0);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener l) {
        refreshListener = l;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    @Override
    public void setOnMultiPurposeListener(OnMultiPurposeListener l) {
        multiListener = l;
    }

    /** Enables or disables the pull-down (SwipeRefreshLayout.setEnabled). */
    @Override
    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Nothing to set: this stand-in never auto-loads. */
    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        setRefreshing(false);
        setState(RefreshState.None);
        moveHeader(false, 0);
        if (multiListener != null) multiListener.onHeaderFinish(null, success);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        setState(RefreshState.None);
        if (multiListener != null) multiListener.onFooterFinish(null, true);
    }

    @Override
    public void autoRefreshAnimationOnly() {
        setRefreshing(true);
    }
}
