// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): layout state.
package com.scwang.smartrefresh.layout.constant;

/** State of a RefreshLayout. */
public enum RefreshState {
    None, Refreshing, Loading
}
