// Stand-in for MobTech ShareSDK (com.mob): logs the init call.
package com.mob;

import android.content.Context;
import android.util.Log;

/** MobTech SDK set-up; this stand-in only logs. */
public class MobSDK {
    public static void init(Context context) {
        Log.i("MobSDK", "init " + context.getPackageName());
    }
}
