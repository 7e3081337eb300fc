// Stand-in for dkplayer (com.dueeeke.videoplayer): player event callback.
package com.dueeeke.videoplayer.listener;

/** Player events, forwarded from android.widget.VideoView. */
public interface VideoListener {
    void onPrepared();

    void onComplete();

    void onError();

    void onInfo(int what, int extra);
}
