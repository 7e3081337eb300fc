package com.nornenix.quping.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version and comparing versions.
 */
public class PackageUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when newest is a later version than current, comparing dotted numbers part by part
     * ("1.10" is later than "1.9"; a missing part counts as 0).
     */
    public static boolean compareVersion(String current, String newest) {
        String[] a = current.split("\\.");
        String[] b = newest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }
}
