package com.nornenix.quping.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; a new one replaces the one showing.
 */
public class T {

    private static Toast toast;

    /**
     * duration is in ms; over two seconds shows a long toast.
     */
    public static void show(Context context, String text, int duration) {
        close();
        toast = Toast.makeText(context.getApplicationContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void close() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
