package com.nornenix.quping.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

/**
 * Events reported to the analytics service.
 */
public class StatisticsUtils {

    public static void generalEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * How many whole seconds the video was watched.
     */
    public static void playVideValueEvent(Context context, long videoId, int seconds) {
        MobclickAgent.onEventValue(context, "play_video_value", Collections.singletonMap("video_id", String.valueOf(videoId)), seconds);
    }

    /**
     * How many videos of a source ("online" or "local") were played.
     */
    public static void playCountEvent(Context context, String source, int count) {
        MobclickAgent.onEventValue(context, "play_count", Collections.singletonMap("source", source), count);
    }
}
