// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): load-more callback.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls up at the end of the content. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
