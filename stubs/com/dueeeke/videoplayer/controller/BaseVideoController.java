// Stand-in for dkplayer (com.dueeeke.videoplayer): base of controller overlays.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

/** Overlay placed on top of an IjkVideoView; told of every play-state change. */
public abstract class BaseVideoController extends FrameLayout {
    protected IjkVideoView mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(IjkVideoView player) {
        mediaPlayer = player;
    }

    /** Called with one of the IjkVideoView.STATE_* constants. */
    public void setPlayState(int playState) {
    }
}
