/*
 * Adjusts the status bar of a given activity's window: it can make the bar translucent, set its
 * colour, switch its icons between dark and light, and set whether the root content view fits the
 * system windows. Each method acts at once on the current window and keeps no state.
 */
package com.nornenix.quping.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar colour, text colour and translucency.
 */
public class StatusBarUtil {

    public static void setTranslucentStatus(Activity activity) {
        // Adds the flag without clearing any other window flags.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Dark or light status bar text; false where the system cannot set it (before Android 6).
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Read-modify-write, so other system UI flags stay as they were; dark=true sets
        // LIGHT_STATUS_BAR, which draws the icons dark.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Before setContentView, the content frame has no child and nothing changes.
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }
}
