package com.nornenix.quping.utils;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nornenix.quping.server.VideoWallpaperService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets videos as the live wallpaper and as the lock screen.
 */
public class WallPaperUtils {

    /**
     * Stores path for VideoWallpaperService and opens the system's live-wallpaper chooser on it.
     */
    public static void setVideoWallPaper(Context context, String path) {
        SPMethodUtils.setWallPaperFilePath(context, path);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaperService.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setVideoWallPaper(Context context, InputStream in) {
        String path = copy(in, "wallpaper.mp4");
        if (path != null) {
            setVideoWallPaper(context, path);
        }
    }

    /**
     * Copies in to a file and returns its path, or null when it cannot be copied.
     */
    public static String getVideoLockScreenPath(Context context, InputStream in) {
        return copy(in, "lockscreen.mp4");
    }

    public static void setVideoLockScreenPath(Context context, String path) {
        SPMethodUtils.setLockScreenFilePath(context, path);
    }

    private static String copy(InputStream in, String fileName) {
        try {
            return FileUtil.copyToFile(in, fileName);
        } catch (IOException e) {
            Log.e("WallPaperUtils", "copy failed", e);
            return null;
        }
    }
}
