package com.nornenix.quping.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of VerticalViewPager, one view per video.
 */
public class VideoPagerAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * When set, notifyDataSetChanged rebuilds every page; otherwise the pages shown stay as they
     * are and only new positions take views from the list.
     */
    private boolean forceUpdate;

    public VideoPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return forceUpdate ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
