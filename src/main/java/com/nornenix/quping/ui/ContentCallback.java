/*
 * Callbacks for refresh completion, reload, page selection and the empty state.
 */
package com.nornenix.quping.ui;

public interface ContentCallback {

    void onRefreshDone(boolean refresh, boolean success, boolean hasMore);

    void reload();

    void selectPage(int currentPosition);

    void setEmptyState(boolean empty);
}
