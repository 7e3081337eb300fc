/*
 * Shows one app-wide icon in a system overlay window at the right edge of the screen, centred
 * vertically. A single lazily created instance holds the WindowManager, the icon view and a hidden
 * flag. show() and hide() use that flag so the view is added or removed only once. show() also
 * requires the permission to draw over other apps.
 */
package com.nornenix.quping.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nornenix.quping.R;

/**
 * A small icon floating over the screen; it needs the permission to draw over other apps.
 */
public class FloatingView {

    /**
     * Created once and kept for the life of the process.
     */
    private static FloatingView instance;
    private final Context context;
    private final WindowManager windowManager;
    private final ImageView view;
    /**
     * Tracks whether the view is currently attached to the WindowManager; it starts true because
     * nothing is added yet.
     */
    private boolean hidden = true;

    private FloatingView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new ImageView(context);
        view.setImageResource(R.drawable.icon_floating);
    }

    public static synchronized FloatingView getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new FloatingView(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the icon at the right edge, when it is hidden and the permission is held.
     */
    public void show() {
        // Adding a view that is already attached would throw, so a second call while the icon is
        // shown does nothing.
        if (!hidden || !Settings.canDrawOverlays(context)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(view, params);
        hidden = false;
    }

    public void hide() {
        if (!hidden) {
            // Removing only while attached avoids an exception from removing a view twice.
            windowManager.removeView(view);
            hidden = true;
        }
    }

    public boolean isHidden() {
        return hidden;
    }
}
