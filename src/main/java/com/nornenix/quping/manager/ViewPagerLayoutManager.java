/*
 * Linear layout manager that, together with a PagerSnapHelper, moves a RecyclerView one page at a
 * time and turns its callbacks into PageListener events. Attaching to the window installs the snap
 * helper and registers this object for child attach and detach events. The scroll overrides record
 * the last direction, which detach events report, and when scrolling settles the page the helper
 * snaps to is reported as selected, flagged when it is the last one.
 */
package com.nornenix.quping.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornenix.quping.ui.PageListener;

/**
 * Shows a RecyclerView one full page at a time and reports page events to a PageListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageListener pageListener;
    /**
     * Direction of the last scroll: positive towards the next page.
     */
    private int drift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign is used: positive means moving towards later positions.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Waiting for the idle state means a fling reports only the page it comes to rest on.
        if (state == RecyclerView.SCROLL_STATE_IDLE && pageListener != null) {
            View page = snapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                pageListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    /**
     * The first page laid out is the initial one.
     */
    @Override
    public void onChildViewAttachedToWindow(View view) {
        // True when the attached view is the only child, as for the first page laid out into an
        // empty list.
        if (pageListener != null && getChildCount() == 1) {
            pageListener.onInit();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (pageListener != null) {
            // The detached view is the page left behind; a drift of zero, before any scroll,
            // counts as forward.
            pageListener.onPageScrolled(drift >= 0, getPosition(view));
        }
    }
}
