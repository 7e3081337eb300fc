/*
 * Settings screen that shows and stores the lock-screen video switch and opens AboutActivity from
 * the about row. BaseActivity's steps split the work: initLayout sets the layout, bindViews finds
 * the switch, setupViews copies the stored flag into it, and setListeners wires the back button,
 * the about row and the switch. The switch keeps no state of its own here; each change is written
 * straight through SPMethodUtils.
 */
package com.nornenix.quping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.nornenix.quping.R;
import com.nornenix.quping.ui.base.BaseActivity;
import com.nornenix.quping.ui.view.TitleView;
import com.nornenix.quping.utils.SPMethodUtils;

/**
 * Settings: the lock-screen video switch and the about row.
 */
public class SettingActivity extends BaseActivity {

    private Switch lockScreenSwitch;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void bindViews() {
        lockScreenSwitch = findViewById(R.id.switch_lock_screen);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupViews() {
        lockScreenSwitch.setChecked(SPMethodUtils.isLockScreenOn(context));
    }

    @Override
    public void setListeners() {
        ((TitleView) findViewById(R.id.view_title)).setClickBackFinish(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        // MainActivity reads the same key on its next resume to disable or re-enable the keyguard.
        lockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPMethodUtils.setLockScreenVideo(context, isChecked);
            }
        });
    }

    @Override
    public void onUnDoubleClickView(View v) {
        super.onUnDoubleClickView(v);
        // Every view registered with this activity as click listener arrives here after
        // BaseActivity's own handling; only the about row is acted on.
        if (v.getId() == R.id.rl_about) {
            startActivity(new Intent(context, AboutActivity.class));
        }
    }
}
