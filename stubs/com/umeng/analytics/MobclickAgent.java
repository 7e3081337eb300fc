// Stand-in for Umeng analytics (com.umeng.analytics): logs events instead of sending them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Analytics events; this stand-in logs one line per event. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(TAG, "onEventValue " + eventId + " " + map + " " + value);
    }
}
