package com.nornenix.quping.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: onCreate runs initLayout, bindViews, initData, setupViews and
 * setListeners in that order; clicks reach onUnDoubleClickView unless the same view is clicked
 * again too fast; requests added to bindLifecycle() are disposed with the screen.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * A second click on the same view within this many ms is ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    protected Context context;
    private final List<Disposable> disposables = new ArrayList<>();
    private long lastClickTime;
    private int lastClickId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initLayout(savedInstanceState);
        bindViews();
        initData();
        setupViews();
        setListeners();
    }

    protected abstract void initLayout(Bundle savedInstanceState);

    public abstract void bindViews();

    public abstract void initData();

    public abstract void setupViews();

    public abstract void setListeners();

    public List<Disposable> bindLifecycle() {
        return disposables;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (v.getId() == lastClickId && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickId = v.getId();
        lastClickTime = now;
        onUnDoubleClickView(v);
    }

    public void onUnDoubleClickView(View v) {
    }

    @Override
    protected void onDestroy() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        super.onDestroy();
    }
}
