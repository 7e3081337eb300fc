/*
 * Supplies the live-wallpaper engine that plays a video on the wallpaper surface. Each time a
 * surface is created, the engine builds a MediaPlayer, reads the path stored in SPMethodUtils, and
 * plays the video looping with both volumes at zero. Visibility changes pause and resume the
 * player. Destroying the surface releases the player and clears the field.
 */
package com.nornenix.quping.server;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.nornenix.quping.utils.SPMethodUtils;

import java.io.IOException;

/**
 * The video live wallpaper: plays the file that WallPaperUtils stored, muted and looping, on
 * the wallpaper's surface while it is visible.
 */
public class VideoWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Each new surface gets its own player, bound to that surface before any data source
            // is set.
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            try {
                player.setDataSource(SPMethodUtils.getWallPaperFilePath(VideoWallpaperService.this));
                player.setLooping(true);
                player.setVolume(0, 0);
                // prepare() is synchronous, so start() runs only once the file is ready.
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e("VideoWallpaper", "cannot play the wallpaper video", e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The player is null after the surface has been destroyed, and visibility events can
            // still arrive then.
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            player.release();
            // Clearing the field lets onVisibilityChanged see that there is no player to pause or
            // start.
            player = null;
        }
    }
}
