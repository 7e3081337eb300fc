// Stand-in for dkplayer (com.dueeeke.videoplayer): base of controller overlays.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.util.PlayerConstants;

/** Overlay placed on top of an IjkVideoView; told of every play-state change. */
public abstract class BaseVideoController extends FrameLayout {
    protected IjkVideoView mediaPlayer;
    private View mobileNetworkTip;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(IjkVideoView player) {
        mediaPlayer = player;
    }

    /** Called with one of the IjkVideoView.STATE_* constants. */
    public void setPlayState(int playState) {
    }

    /**
     * Called when the player refuses to play on a mobile network: a text and a button that
     * allows mobile play and starts.
     */
    public void showMobileNetworkTip() {
        if (mobileNetworkTip != null) return;
        LinearLayout tip = new LinearLayout(getContext());
        tip.setOrientation(LinearLayout.VERTICAL);
        tip.setGravity(Gravity.CENTER);
        TextView text = new TextView(getContext());
        text.setText("您正在使用移动网络，继续播放将消耗流量");
        text.setTextColor(Color.WHITE);
        tip.addView(text);
        Button button = new Button(getContext());
        button.setText("继续播放");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                removeView(mobileNetworkTip);
                mobileNetworkTip = null;
                mediaPlayer.start();
            }
        });
        tip.addView(button);
        mobileNetworkTip = tip;
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
