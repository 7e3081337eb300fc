package com.nornenix.quping.manager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.nornenix.quping.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the loaded network videos, finds the device's videos and asks for the overlay
 * permission.
 */
public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();
    private Context context;
    private final List<Video> netVideos = new ArrayList<>();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveVideos(List<Video> videos) {
        netVideos.clear();
        netVideos.addAll(videos);
    }

    /**
     * VIDEO_TYPE_LOCAL: the device's video files, newest first; any other type: the saved network
     * list.
     */
    public List<Video> getVideosByType(String type) {
        if (!Video.VIDEO_TYPE_LOCAL.equals(type)) {
            return new ArrayList<>(netVideos);
        }
        List<Video> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                videos.add(new Video(cursor.getLong(0), path, path, Video.VIDEO_TYPE_LOCAL));
            }
            cursor.close();
        }
        return videos;
    }

    /**
     * Asks for the permission to draw over other apps, which FloatingView needs, when it is not
     * held.
     */
    public void requestPermissions(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        }
    }
}
