// Stand-in for dkplayer over ijkplayer (com.dueeeke.videoplayer): plays through android.widget.VideoView.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.util.PlayerConstants;

/** Video player view: a centred VideoView (keeps aspect) with an optional controller on top. */
public class IjkVideoView extends FrameLayout {
    /**
     * Play states here move from PREPARING through PREPARED to PLAYING in one step inside
     * onPrepared, and no buffering state is ever set, whereas dkplayer reports buffering while the
     * stream stalls.
     */
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5;

    private final VideoView videoView;
    private BaseVideoController controller;
    private VideoListener videoListener;
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private String url, loadedUrl;
    private int state = STATE_IDLE;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        Listener l = new Listener();
        videoView.setOnPreparedListener(l);
        videoView.setOnCompletionListener(l);
        videoView.setOnErrorListener(l);
        videoView.setOnInfoListener(l);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A http(s) URL or a file:// URI string. */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Starts or continues playback; refuses http(s) on a mobile network unless allowed, and then
     * has the controller ask.
     */
    public void start() {
        if (url == null) return;
        if (url.matches("(?i)https?://.*") && !PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
            if (net != null && net.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (controller != null) controller.showMobileNetworkTip();
                return;
            }
        }
        if (url.equals(loadedUrl) && (state == STATE_PAUSED || state == STATE_PREPARED || state == STATE_PLAYBACK_COMPLETED)) {
            videoView.start();
            setState(STATE_PLAYING);
        } else {
            loadedUrl = url;
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            setState(STATE_PREPARING);
        }
    }

    /** Pauses if playing (or still preparing). */
    public void pause() {
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            videoView.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Continues after pause(). */
    public void resume() {
        if (state == STATE_PAUSED) {
            videoView.start();
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        videoView.stopPlayback();
        loadedUrl = null;
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    /** Replaces the controller overlay. */
    public void setVideoController(BaseVideoController c) {
        if (controller != null) removeView(controller);
        controller = c;
        if (c != null) {
            addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            c.setMediaPlayer(this);
        }
    }

    /** Nothing to set: 0 (default, keep aspect) is the only type supported. */
    public void setScreenScale(int type) {
    }

    /** Hides the system UI on this view. */
    public void startFullScreen() {
        // Only the system bars are hidden on this view. dkplayer's startFullScreen also moves the
        // player into the activity's window and turns the screen to landscape.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public int getCurrentPlayState() {
        return state;
    }

    private void setState(int s) {
        state = s;
        if (controller != null) controller.setPlayState(s);
    }

    private class Listener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only looping is taken from the config. enableCache and enableMediaCodec are ignored
            // here, whereas dkplayer uses them for its caching proxy and for ijkplayer's hardware
            // decoding.
            mp.setLooping(config != null && config.isLooping);
            if (state != STATE_PAUSED) {
                setState(STATE_PREPARED);
                setState(STATE_PLAYING);
            }
            if (videoListener != null) videoListener.onPrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            setState(STATE_PLAYBACK_COMPLETED);
            if (videoListener != null) videoListener.onComplete();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setState(STATE_ERROR);
            if (videoListener != null) videoListener.onError();
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (videoListener != null) videoListener.onInfo(what, extra);
            return false;
        }
    }
}
