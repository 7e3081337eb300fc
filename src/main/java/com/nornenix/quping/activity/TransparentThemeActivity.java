/*
 * Full-screen looping player for one local video file, closed by a tap. The player view is created
 * in initLayout and used by every later step, so initLayout must run first: initData sets looping
 * and the file URI, setupViews starts playback, and the lifecycle methods pause, resume and
 * release that same player. Subclasses change only which file is played, by overriding
 * getFilePath.
 */
package com.nornenix.quping.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.nornenix.quping.ui.base.BaseActivity;

import java.io.File;

/**
 * Preview of a video as a transparent theme: plays the file of extra "extre_file_path" full
 * screen, looping; a tap closes it.
 */
public class TransparentThemeActivity extends BaseActivity {

    protected IjkVideoView videoView;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        videoView = new IjkVideoView(this);
        setContentView(videoView);
    }

    @Override
    public void bindViews() {
    }

    @Override
    public void initData() {
        videoView.setPlayerConfig(new PlayerConfig.Builder().setLooping().build());
        videoView.setUrl(Uri.fromFile(new File(getFilePath())).toString());
    }

    protected String getFilePath() {
        return getIntent().getStringExtra("extre_file_path");
    }

    @Override
    public void setupViews() {
        videoView.startFullScreen();
        videoView.start();
    }

    @Override
    public void setListeners() {
        videoView.setOnClickListener(this);
    }

    @Override
    public void onUnDoubleClickView(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }
}
