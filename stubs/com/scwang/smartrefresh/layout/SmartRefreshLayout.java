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
 * Pull-down refresh is SwipeRefreshLayout's; load-more fires once when the user drags up while
 * the content (last child) cannot scroll further down, until finishLoadMore().
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private RefreshState state = RefreshState.None;
    private boolean loadMoreEnabled = true, loading;
    private final int touchSlop;
    private float downY;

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

    private void setState(RefreshState s) {
        RefreshState old = state;
        if (old == s) return;
        state = s;
        if (multiListener != null) multiListener.onStateChanged(this, old, s);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (action == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE && content != null && loadMoreEnabled
                && !content.canScrollVertically(1)) {
            float dy = downY - e.getY();
            if (dy > 0 && multiListener != null) {
                multiListener.onFooterMoving(null, true, dy / Math.max(1, getHeight()), (int) dy, 0, 0);
            }
            if (dy > touchSlop && !loading) {
                loading = true;
                setState(RefreshState.Loading);
                if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
                if (multiListener != null) multiListener.onLoadMore(this);
            }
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
