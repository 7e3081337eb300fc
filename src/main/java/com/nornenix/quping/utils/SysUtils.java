/*
 * Checks whether the device runs MIUI and opens a screen where the user can grant this app
 * permissions. The check reads a system property through reflection. The jump tries MIUI's
 * security-centre editor first and falls back to the standard app details page.
 */
package com.nornenix.quping.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * System checks: MIUI and its permission editor.
 */
public class SysUtils {

    public static boolean isMiUI() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; the static
            // get(String) method is invoked with a null target.
            Object version = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            // Any non-empty version name counts as MIUI.
            return !TextUtils.isEmpty((String) version);
        } catch (Exception e) {
            // Any failure, including a missing class or method, is treated as not MIUI.
            return false;
        }
    }

    /**
     * Opens MIUI's permission editor for this app, or the app's settings page where there is
     * none.
     */
    public static void jumpToPermissionsEditorActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
