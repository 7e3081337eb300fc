/*
 * View contract MainActivity implements so its presenter can report load results, empty state,
 * keyguard changes and scrolling.
 */
package com.nornenix.quping.ui;

public interface MainView {


    void onRefreshFinished(boolean refresh, boolean success, boolean hasMore);

    void disableKeyguard();

    void updateEmptyView();

    void scrollToPosition(int position);

    void showNoNetTip(boolean isEmpty);
}
