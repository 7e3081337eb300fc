// Stand-in for the Umeng common SDK (com.umeng.commonsdk): logs the init call.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Umeng SDK set-up; this stand-in only logs. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init deviceType=" + deviceType + " pushSecret=" + pushSecret);
    }
}
