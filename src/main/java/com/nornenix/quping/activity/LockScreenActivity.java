package com.nornenix.quping.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.nornenix.quping.utils.SPMethodUtils;

/**
 * The video lock screen that ForegroundService shows when the screen goes off: it plays the
 * stored lock-screen video over the keyguard; a tap unlocks.
 */
public class LockScreenActivity extends TransparentThemeActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.initLayout(savedInstanceState);
    }

    @Override
    protected String getFilePath() {
        return SPMethodUtils.getLockScreenFilePath(context, "");
    }
}
