/*
 * Main feed of full-screen, vertically paged videos taken from the network or from local files,
 * with a sector menu to use the current video as lock screen, wallpaper or preview.
 * WallpaperVideoPresenter holds the video list and does the loading, and reports back through the
 * MainView methods. This activity keeps currentPosition, videoType and the player last started.
 * ViewPagerLayoutManager reports paging through PageListener: a page scrolled away releases its
 * player, and a newly selected page plays. For network videos on mobile data, it first asks once
 * for confirmation.
 */
package com.nornenix.quping.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.util.PlayerConstants;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.nornenix.quping.R;
import com.nornenix.quping.ui.MainView;
import com.nornenix.quping.ui.ConfirmListener;
import com.nornenix.quping.ui.PageListener;
import com.nornenix.quping.bean.Video;
import com.nornenix.quping.presenter.WallpaperVideoPresenter;
import com.nornenix.quping.library.ButtonData;
import com.nornenix.quping.library.ButtonEventListener;
import com.nornenix.quping.library.SectorMenuButton;
import com.nornenix.quping.manager.ViewPagerLayoutManager;
import com.nornenix.quping.manager.PermissionManager;
import com.nornenix.quping.adapter.VideoAdapter;
import com.nornenix.quping.ui.base.BaseActivity;
import com.nornenix.quping.utils.DialogUtils;
import com.nornenix.quping.utils.SPMethodUtils;
import com.nornenix.quping.utils.StatisticsUtils;
import com.nornenix.quping.utils.StatusBarUtil;
import com.nornenix.quping.utils.T;
import com.nornenix.quping.utils.WifiUtils;
import com.nornenix.quping.view.FloatingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements MainView, EasyPermissions.PermissionCallbacks {

    /**
     * Created in initData with this view and the shared adapter; its getVideos list is what every
     * currentPosition lookup in this class indexes.
     */
    WallpaperVideoPresenter presenter;

    /**
     * 未再WIFI环境下的提醒对话框
     */
    Dialog confirmDialog;

    SectorMenuButton sectorMenuButton;

    /**
     * 键盘锁控制
     */
    KeyguardManager keyguardManager;
    /**
     * Obtained in setupViews; onResume disables the keyguard while lock-screen mode is on with a
     * saved file path and re-enables it otherwise.
     */
    KeyguardManager.KeyguardLock keyguardLock;

    /**
     * 视频列表
     */
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ViewPagerLayoutManager layoutManager;
    private RelativeLayout titleLayout;

    /**
     * The player most recently started by playVideo; onPause, onResume and onDestroy act only on
     * this one, and it stays null until the first play.
     */
    private IjkVideoView videoView;
    private ImageView settingView;
    /**
     * Adapter index of the page on screen; it is reset to 0 on a type switch and after a refresh,
     * and it picks the video for playVideo and for the menu actions.
     */
    private int currentPosition = 0;

    /**
     * 当前视频类型
     */
    private String videoType = Video.VIDEO_TYPE_NET;
    /**
     * 刷新控件
     */
    private RefreshLayout refreshLayout;

    private TextView recommendText;
    private TextView localText;

    private RelativeLayout noNetLayout;
    private TextView noNetTip;
    private ImageView noNetImage;
    private ImageView switchImage;
    private TextView checkButton;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime;

    /**
     * 是否允许移动网络的播放  点击了继续观看
     */
    private boolean allowMobilePlay = false;
    /**
     * Set by playVideo and read by stopVideo to report how long the last started video played.
     */
    private long startTime = 0;
    private long videoId = 0;
    /**
     * Number of plays started from each source; playVideo counts them and onDestroy reports them
     * once.
     */
    private int localPlayCount = 0;
    private int netPlayCount = 0;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The status bar is made translucent with a dark theme first, and the 0x55000000 colour is
        // applied only when setStatusBarDarkTheme returns false; the dark theme is then switched
        // off again, and the root view does not fit system windows, so content draws under the
        // bar.
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }

    @Override
    public void bindViews() {
        settingView = findViewById(R.id.iv_main_setting);
        recyclerView = findViewById(R.id.rv_main_video);
        refreshLayout = findViewById(R.id.refreshLayout);
        // With auto load-more off, reaching the end of the list loads nothing until the footer is
        // pulled.
        refreshLayout.setEnableAutoLoadMore(false);
        recommendText = findViewById(R.id.tv_main_recommend);
        localText = findViewById(R.id.tv_main_local);
        noNetLayout = findViewById(R.id.rl_main_no_net);
        titleLayout = findViewById(R.id.rl_main_title);
        noNetTip = findViewById(R.id.tv_main_tip_no_net);
        noNetImage = findViewById(R.id.iv_main_no_net);
        checkButton = findViewById(R.id.tv_main_chake);
        sectorMenuButton = findViewById(R.id.bottom_sector_menu);
        switchImage = findViewById(R.id.iv_main_swich);
    }

    @Override
    public void initData() {
        // The adapter is created before the presenter because the presenter is given it;
        // setupViews later attaches the same adapter to the recycler view.
        adapter = new VideoAdapter(context);
        presenter = new WallpaperVideoPresenter(context, this, adapter);
        presenter.init();
        initSectorMenu();
    }

    /**
     * Builds the menu from the parallel drawable and text arrays; index 0 has empty text and is
     * marked as the main button, and indices 1 to 3 match the cases handled in setupSectorMenu.
     */
    private void initSectorMenu() {
        SectorMenuButton button = findViewById(R.id.bottom_sector_menu);
        final List<ButtonData> buttonDatas = new ArrayList<>();
        int[] drawable = {R.drawable.icon_main_menu_extend, R.drawable.icon_main_menu_lock_screen, R.drawable.icon_main_menu_wall_paper, R.drawable.icon_trans_theme};
        String[] text = {"", "炫酷锁屏", "桌面壁纸", "透明主题"};

        // The bound 4 has to match both array lengths, since a larger bound would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            ButtonData buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
            buttonData.setBackgroundColorId(this, R.color.color_white);
            buttonData.setIsIconButton(false);
            buttonData.setText(text[i]);
            buttonDatas.add(buttonData);
        }
        buttonDatas.get(0).setIsMainButton(true);
        button.setButtonDatas(buttonDatas);
        setupSectorMenu(button);
    }

    private void setupSectorMenu(SectorMenuButton button) {
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                // Index 0 is the main button and does nothing here; every action works on the page
                // at currentPosition, so none runs while there is no video.
                if (presenter.getVideos().isEmpty()) {
                    return;
                }
                switch (index) {
                    case 1:
                        presenter.setAsLockScreen(currentPosition);
                        break;
                    case 2:
                        presenter.setAsWallpaper(currentPosition);
                        break;
                    case 3:
                        presenter.previewVideo(currentPosition);
                        break;
                }
            }

            @Override
            public void onExpand() {

            }

            @Override
            public void onCollapse() {

            }
        });
    }

    @Override
    public void setupViews() {
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("keyguard");

        // The vertical paging layout snaps one video per screen and reports page changes through
        // the PageListener set in setListeners.
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Video types are loaded with bindLifecycle(), so the request is tied to this activity's
        // lifecycle.
        presenter.loadVideoTypes(bindLifecycle());
        // The dialog is built once here and reused by the page listener. Confirming sets the
        // player's global mobile-network flag, plays the current page and sets allowMobilePlay, so
        // later pages play without asking. The first button gets no listener here.
        confirmDialog = DialogUtils.showTwoButtonDialog(context, "温馨提示", "当前为非WIFI环境，是否用流量观看视频", null, new ConfirmListener() {
            @Override
            public void onConfirm() {
                PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                playVideo(0);
                allowMobilePlay = true;
            }
        }, "暂停播放", "继续观看");
        // The MIUI tip and the upgrade check are left to the presenter once the views are ready.
        presenter.showMiuiTip();
        presenter.checkForUpgrade();
    }


    @Override
    public void setListeners() {
        settingView.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        localText.setOnClickListener(this);
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Shifts the title bar, and the no-network panel only while it is visible, by the
                // header's pull offset so they move with the content; a 120 px pull moves both
                // down 120 px.
                titleLayout.setTranslationY(offset);
                if (noNetLayout.getVisibility() == View.VISIBLE) {
                    noNetLayout.setTranslationY(offset);
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onLoadMore(RefreshLayout layout) {

            }

            @Override
            public void onRefresh(RefreshLayout layout) {

            }
        });
        checkButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Asks for ten videos of the current type; true here and false in the load-more
                // listener mark a refresh or a load-more, and onRefreshFinished handles the two
                // differently.
                presenter.loadVideos(10, presenter.getCurrentTypeId(), true, bindLifecycle());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadVideos(10, presenter.getCurrentTypeId(), false, bindLifecycle());
            }
        });
        layoutManager.setPageListener(new PageListener() {
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Only a real page change starts playback; settling again on the same page leaves
                // the running video alone.
                if (currentPosition != position) {
                    currentPosition = position;
                    if (allowMobilePlay) {
                        playVideo(0);
                    } else {
                        // Asks first only when all three hold: mobile data, a non-empty list and
                        // the network tab; on WiFi or for local videos it plays at once, and an
                        // already showing dialog is not shown again.
                        if (WifiUtils.getNetType(context) == WifiUtils.NET_TYPE_MOBILE && presenter.getVideos().size() > 0 && videoType.equals(Video.VIDEO_TYPE_NET)) {
                            if (!confirmDialog.isShowing() && !allowMobilePlay) {
                                confirmDialog.show();
                            }
                        } else {
                            playVideo(0);
                        }
                    }
                }
            }

            @Override
            public void onInit() {
                // First layout of the pager; currentPosition keeps its value and the same
                // mobile-data check as onPageSelected decides whether to play or ask.
                if (allowMobilePlay) {
                    playVideo(0);
                } else {
                    if (WifiUtils.getNetType(context) == WifiUtils.NET_TYPE_MOBILE && presenter.getVideos().size() > 0 && videoType.equals(Video.VIDEO_TYPE_NET)) {
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    } else {
                        playVideo(0);
                    }
                }
                // Logs the second attached child and the child count after the first layout, for
                // debugging only.
                Log.e("test", "初始化:" + recyclerView.getChildAt(1) + "         " + recyclerView.getChildCount());
            }

            // isNext 为 true 时停止第 0 个子视图的视频，否则停止第 1 个
            @Override
            public void onPageScrolled(boolean isNext, int position) {

                // When position equals the adapter's item count, nothing is stopped.
                int direction = isNext ? 0 : 1;
                if (position != adapter.getItemCount()) {
                    stopVideo(direction);
                }
            }
        });
    }

    /**
     * Network type enables refresh and load-more and highlights the recommend tab at 20dp white;
     * local type disables both and highlights the local tab. Any other string changes no styling
     * but still resets the position and loads. The videoType field is not set here, so callers
     * assign it first.
     */
    public void switchVideoType(String videoType) {
        if (videoType.equals(Video.VIDEO_TYPE_NET)) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            localText.setTextColor(ContextCompat.getColor(context, R.color.color_C7C7C7));
            localText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            recommendText.setTextColor(Color.WHITE);
            recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (videoType.equals(Video.VIDEO_TYPE_LOCAL)) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            localText.setTextColor(Color.WHITE);
            localText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            recommendText.setTextColor(ContextCompat.getColor(context, R.color.color_C7C7C7));
        }
        // Position goes back to 0 before loading, so the new list starts at its first page.
        currentPosition = 0;
        presenter.loadVideosByType(videoType);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void showNoNetTip(boolean isEmpty) {
        // With isEmpty false only the panel is hidden. Otherwise its text follows the videoType
        // field: the network tab shows a connection error with the retry button, and the local tab
        // shows an empty-list message without it.
        noNetLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            if (videoType.equals(Video.VIDEO_TYPE_NET)) {
                noNetTip.setText("网络连接错误");
                noNetImage.setImageResource(R.drawable.bg_have_no_net);
                checkButton.setVisibility(View.VISIBLE);
            } else {
                noNetTip.setText("暂时未发现本地视频");
                noNetImage.setImageResource(R.drawable.bg_have_no_videos);
                checkButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A refresh passes success to the header, then jumps back to the first page and resets
     * currentPosition. A load-more closes the footer and any header animation. It then scrolls
     * back to currentPosition, so the page on screen stays put.
     */
    @Override
    public void onRefreshFinished(boolean refresh, boolean success, boolean hasMore) {
        if (refresh) {
            refreshLayout.finishRefresh(success);
            recyclerView.scrollToPosition(0);
            currentPosition = 0;
        } else {
            if (hasMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
            refreshLayout.finishRefresh();
            recyclerView.scrollToPosition(currentPosition);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // On any grant, PermissionManager is asked to request its permissions again.
        PermissionManager.getInstance().requestPermissions(context);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * 播放视频
     */
    private void playVideo(int position) {
        // Uses the first attached child of the recycler view as the page to play, with its data
        // taken from currentPosition. It needs an attached child and a video at that index;
        // otherwise getChildAt or get fails.
        View itemView = recyclerView.getChildAt(0);
        final IjkVideoView videoView = itemView.findViewById(R.id.video_view);
        final ImageView playImg = itemView.findViewById(R.id.img_play);
        final ImageView thumb = itemView.findViewById(R.id.img_thumb);
        if (presenter.getVideos().get(currentPosition).getType().equals(Video.VIDEO_TYPE_NET)) {
            videoView.setUrl(presenter.getVideos().get(currentPosition).getVideo_url());
        } else {
            Uri uri = Uri.fromFile(new File(presenter.getVideos().get(currentPosition).getVideo_url()));
            videoView.setUrl(uri.toString());
        }
        Log.e("test", presenter.getVideos().get(currentPosition).getVideo_url() + "--------------");
        // The player, start time and id are recorded so that stopVideo and the lifecycle hooks act
        // on this playback.
        videoView.startFullScreen();
        this.videoView = videoView;
        startTime = System.currentTimeMillis();
        videoId = presenter.getVideos().get(currentPosition).getVideo_id();
        // The count follows the videoType tab, not the type of the video itself.
        if (videoType.equals(Video.VIDEO_TYPE_LOCAL)) {
            localPlayCount++;
        } else {
            netPlayCount++;
        }
        videoView.setVideoListener(new VideoListener() {
            @Override
            public void onComplete() {
                Log.e("test", "onComplete  --------  ");
            }

            @Override
            public void onError() {
                Log.e("test", "onError  --------  ");
                T.show(context, "播放错误", 500);
            }

            @Override
            public void onInfo(int what, int extra) {
                Log.e("test", "onInfo  --------  " + what + "        " + extra);
            }

            @Override
            public void onPrepared() {
                Log.e("test", "onPrepared  --------  ");
                // The thumbnail stays over the player until it reports prepared, then fades out
                // over 230 ms.
                thumb.animate().alpha(0).setDuration(230).start();
            }
        });
        videoView.start();
        // Tapping the play image toggles playback: pausing fades the icon in (alpha 1), and
        // resuming fades it out again.
        playImg.setOnClickListener(new View.OnClickListener() {
            boolean playing = true;

            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    playImg.animate().alpha(1).start();
                    videoView.pause();
                    playing = false;
                } else {
                    playImg.animate().alpha(0).start();
                    videoView.start();
                    playing = true;
                }

            }
        });

    }

    /**
     * Reports watch time for the last started video in whole seconds, truncated by integer
     * division, so 12,900 ms reports 12. It then releases that child's player, shows the thumbnail
     * again and hides the play icon. A child index with no attached view is skipped, report
     * included.
     */
    private void stopVideo(int position) {
        View itemView = recyclerView.getChildAt(position);
        if (itemView != null) {
            StatisticsUtils.playVideValueEvent(context, videoId, (int) ((System.currentTimeMillis() - startTime) / 1000));
            IjkVideoView videoView = itemView.findViewById(R.id.video_view);
            ImageView thumb = itemView.findViewById(R.id.img_thumb);
            ImageView playImg = itemView.findViewById(R.id.img_play);
            videoView.release();
            thumb.animate().alpha(1.0f).start();
            playImg.animate().alpha(0.0f).start();
        }

    }

    @Override
    protected void onDestroy() {
        // Play counts are reported before super.onDestroy, and the last player is released after
        // it.
        StatisticsUtils.playCountEvent(context, "online", netPlayCount);
        StatisticsUtils.playCountEvent(context, "local", localPlayCount);
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onUnDoubleClickView(View v) {
        super.onUnDoubleClickView(v);
        switch (v.getId()) {
            case R.id.tv_main_set_wall_paper:
                presenter.setAsWallpaper(currentPosition);
                break;
            case R.id.tv_main_chake:
                // Only the refresh animation is started, so the refresh listener does not fire;
                // the load is requested once, directly below.
                refreshLayout.autoRefreshAnimationOnly();
                presenter.loadVideos(10, presenter.getCurrentTypeId(), true, bindLifecycle());
                break;
            case R.id.tv_main_set_lock_paper:
                presenter.setAsLockScreen(currentPosition);
                break;
            case R.id.iv_main_setting:
                StatisticsUtils.generalEvent(context, "1005");
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.iv_main_swich:
                T.show(context, "正在为您切换口味", 500);
                // Leaves it to the presenter to move on to another video type, with the request
                // bound to this activity's lifecycle.
                presenter.cycleVideoType(bindLifecycle());
                break;
            case R.id.tv_main_recommend:
                // The switch button shows only on the recommend tab; videoType is set before
                // switchVideoType because showNoNetTip and the page listener read the field.
                switchImage.setVisibility(View.VISIBLE);
                videoType = Video.VIDEO_TYPE_NET;
                StatisticsUtils.generalEvent(context, "1001");
                switchVideoType(Video.VIDEO_TYPE_NET);
                break;
            case R.id.tv_main_local:
                switchImage.setVisibility(View.GONE);
                videoType = Video.VIDEO_TYPE_LOCAL;
                StatisticsUtils.generalEvent(context, "1002");
                switchVideoType(Video.VIDEO_TYPE_LOCAL);
                break;
        }
    }

    //监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A press more than 2000 ms after the last recorded one shows the toast and
                // records its time; a press within 2000 ms closes the toast and finishes. Presses
                // at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast twice.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    T.show(context, "再按一次退出程序", 300);
                    lastBackTime = System.currentTimeMillis();
                } else {
                    T.close();
                    finish();
                }
                // Returning true consumes back, so the default back handling never runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating view is hidden while this screen is paused and shown again in onResume.
        if (!FloatingView.getInstance(this).isHidden()) {
            FloatingView.getInstance(this).hide();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied being called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatingView.getInstance(this).show();
        // The keyguard stays off only while lock-screen mode is on and a lock-screen file path is
        // saved; in every other case it is re-enabled.
        if (SPMethodUtils.isLockScreenOn(context) && !TextUtils.isEmpty(SPMethodUtils.getLockScreenFilePath(context, ""))) {
            keyguardLock.disableKeyguard();
        } else {
            keyguardLock.reenableKeyguard();
        }
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void disableKeyguard() {
        // Drops the keyguard at once, whatever the onResume check would decide.
        keyguardLock.disableKeyguard();
    }

    @Override
    public void updateEmptyView() {
        // Shows the empty panel exactly when the presenter's list has no videos.
        if (presenter.getVideos().size() > 0) {
            showNoNetTip(false);
        } else {
            showNoNetTip(true);
        }
    }

}
