/*
 * Callbacks the paging layout manager sends on first layout, page selection and scrolling.
 */
package com.nornenix.quping.ui;

public interface PageListener {
    void onInit();

    void onPageSelected(int position, boolean isBottom);

    void onPageScrolled(boolean isNext, int position);
}
