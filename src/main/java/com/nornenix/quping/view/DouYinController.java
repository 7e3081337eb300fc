package com.nornenix.quping.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.nornenix.quping.R;

/**
 * Controller of the vertical pager's player: the cover shows until the video plays, and a tap
 * pauses or resumes it with the play icon showing while paused.
 */
public class DouYinController extends BaseVideoController implements View.OnClickListener {

    private final ImageView thumb;
    private final ImageView ivPlay;

    public DouYinController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivPlay = new ImageView(context);
        ivPlay.setImageResource(R.drawable.icon_play);
        ivPlay.setVisibility(GONE);
        addView(ivPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getIvPlay() {
        return ivPlay;
    }

    /**
     * Marks the page as paused by the user (play icon shown) or not.
     */
    public void setSelect(boolean select) {
        ivPlay.setVisibility(select ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setSelect(true);
        } else {
            mediaPlayer.resume();
            setSelect(false);
        }
    }

    @Override
    public void setPlayState(int playState) {
        if (playState == IjkVideoView.STATE_PLAYING) {
            thumb.setVisibility(GONE);
        } else if (playState == IjkVideoView.STATE_IDLE || playState == IjkVideoView.STATE_PREPARING) {
            thumb.setVisibility(VISIBLE);
        }
    }
}
