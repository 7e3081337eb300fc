// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): refresh footer marker.
package com.scwang.smartrefresh.layout.api;

/** Marker for a load-more footer; the stand-in passes null. */
public interface RefreshFooter {
}
