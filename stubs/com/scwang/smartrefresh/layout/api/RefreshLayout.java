// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout's API.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Pull-down refresh and pull-up load-more container. */
public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener l);

    void setOnLoadMoreListener(OnLoadMoreListener l);

    void setOnMultiPurposeListener(OnMultiPurposeListener l);

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    void setEnableAutoLoadMore(boolean enabled);

    /** Ends a refresh successfully. */
    void finishRefresh();

    void finishRefresh(boolean success);

    void finishLoadMore();

    /** Shows the refresh spinner without calling any listener. */
    void autoRefreshAnimationOnly();
}
