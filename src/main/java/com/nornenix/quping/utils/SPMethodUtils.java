/*
 * Reads and writes the app's settings in the private SharedPreferences file "settings" under five
 * fixed keys. The keys cover the lock-screen switch and video path, the wallpaper video path, the
 * time of the last upgrade dialog, and whether the MIUI tip is shown. Each setter writes with
 * apply(), which updates memory at once and disk in the background, so a getter called right after
 * sees the new value. When a key was never written, the getters return fixed defaults, except the
 * lock-screen path, whose default the caller passes in.
 */
package com.nornenix.quping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class SPMethodUtils {

    /**
     * Renaming any key makes values already stored under the old name unreadable.
     */
    private static final String KEY_LOCK_SCREEN_ON = "lock_screen_on";
    private static final String KEY_LOCK_SCREEN_PATH = "lock_screen_path";
    private static final String KEY_WALLPAPER_PATH = "wallpaper_path";
    private static final String KEY_LAST_UPGRADE_DIALOG = "last_upgrade_dialog";
    private static final String KEY_SHOW_MIUI_TIP = "show_miui_tip";

    /**
     * Fetched on each call by name; every method reads and writes the same file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setLockScreenVideo(Context context, boolean on) {
        // apply() reports no failure; the write reaches disk asynchronously.
        sp(context).edit().putBoolean(KEY_LOCK_SCREEN_ON, on).apply();
    }

    public static boolean isLockScreenOn(Context context) {
        // Off until it is first turned on.
        return sp(context).getBoolean(KEY_LOCK_SCREEN_ON, false);
    }

    public static void setLockScreenFilePath(Context context, String path) {
        sp(context).edit().putString(KEY_LOCK_SCREEN_PATH, path).apply();
    }

    /**
     * Returns defValue only when no path has ever been stored.
     */
    public static String getLockScreenFilePath(Context context, String defValue) {
        return sp(context).getString(KEY_LOCK_SCREEN_PATH, defValue);
    }

    public static void setWallPaperFilePath(Context context, String path) {
        sp(context).edit().putString(KEY_WALLPAPER_PATH, path).apply();
    }

    public static String getWallPaperFilePath(Context context) {
        return sp(context).getString(KEY_WALLPAPER_PATH, "");
    }

    /**
     * Stores the time in ms at which the upgrade dialog was last shown.
     */
    public static void setLastShowUpGradeDialog(Context context, long time) {
        sp(context).edit().putLong(KEY_LAST_UPGRADE_DIALOG, time).apply();
    }

    /**
     * The time in ms at which the upgrade dialog was last shown, 0 if never.
     */
    public static long getLastShowUpGradeDialog(Context context) {
        return sp(context).getLong(KEY_LAST_UPGRADE_DIALOG, 0);
    }

    public static boolean isShowTipMiUiDialog(Context context) {
        // Defaults to true, so the tip shows until it is turned off.
        return sp(context).getBoolean(KEY_SHOW_MIUI_TIP, true);
    }

    public static void setShowTipMiUiDialog(Context context, boolean show) {
        sp(context).edit().putBoolean(KEY_SHOW_MIUI_TIP, show).apply();
    }
}
