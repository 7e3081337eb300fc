// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): refresh header marker.
package com.scwang.smartrefresh.layout.api;

/** Marker for a pull-down header; the stand-in passes null. */
public interface RefreshHeader {
}
