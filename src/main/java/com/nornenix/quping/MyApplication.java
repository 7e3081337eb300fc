/*
 * Application start-up: on process creation it initialises MobSDK, starts ForegroundService and
 * then initialises UMConfigure for a phone device type, in that order, before any activity is
 * created.
 */
package com.nornenix.quping;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;
import com.nornenix.quping.server.ForegroundService;

public class MyApplication extends MultiDexApplication {

    private Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        MobSDK.init(this);
        appContext.startService(new Intent(appContext, ForegroundService.class));
        UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
