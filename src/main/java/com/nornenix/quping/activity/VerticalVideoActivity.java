/*
 * Hosts a vertically swiped video feed in which each pager page shows a cover image, and one
 * shared IjkVideoView player is moved into whichever page is being viewed. The presenter loads
 * videos and reports back through ContentCallback: onRefreshDone rebuilds or extends the list of
 * page views, and setEmptyState shows or hides the empty tip. setupViewPager builds pages from
 * presenter.getVideos(), and its page listener tracks currentItem. playCurrentVideo detaches the
 * player, attaches it to the current page's container, starts it and records playingItem. The
 * views list must keep the same indexes as presenter.getVideos(), because pages, playback and the
 * sector menu all index by currentItem.
 */
package com.nornenix.quping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.nornenix.quping.R;
import com.nornenix.quping.adapter.VerticalViewPager;
import com.nornenix.quping.adapter.VideoPagerAdapter;
import com.nornenix.quping.bean.Video;
import com.nornenix.quping.ui.ContentCallback;
import com.nornenix.quping.library.ButtonData;
import com.nornenix.quping.library.ButtonEventListener;
import com.nornenix.quping.library.SectorMenuButton;
import com.nornenix.quping.manager.PermissionManager;
import com.nornenix.quping.presenter.VideoListPresenter;
import com.nornenix.quping.ui.base.BaseActivity;
import com.nornenix.quping.utils.StatisticsUtils;
import com.nornenix.quping.utils.StatusBarUtil;
import com.nornenix.quping.utils.T;
import com.nornenix.quping.view.DouYinController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerticalVideoActivity extends BaseActivity implements ContentCallback {

    /**
     * Vertical pager found in setupViews; its adapter is replaced on every setupViewPager call.
     */
    VerticalViewPager viewPager;
    /**
     * Adapter for the current set of pages; load-more reuses it, while refresh and an empty result
     * replace it.
     */
    private VideoPagerAdapter adapter;

    @Override
    public void bindViews() {

    }

    /**
     * Ignores position: it releases the player and rebuilds every page from the presenter's
     * current videos, starting again from initialItem.
     */
    @Override
    public void selectPage(int position) {
        videoView.release();
        // Clearing first keeps views aligned with the videos, since setupViewPager only appends.
        views.clear();
        setupViewPager();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // The tip of the current tab, as MainActivity.showNoNetTip; an empty list leaves no page
        // to play.
        noNetLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            // Only the network type offers the retry button, whose click reloads through the
            // tv_main_chake case.
            boolean isNet = videoType.equals(Video.VIDEO_TYPE_NET);
            noNetTip.setText(isNet ? "网络连接错误" : "暂时未发现本地视频");
            noNetImage.setImageResource(isNet ? R.drawable.bg_have_no_net : R.drawable.bg_have_no_videos);
            checkButton.setVisibility(isNet ? View.VISIBLE : View.GONE);
            // With an empty list the rebuild leaves no pages, so views stays empty and
            // playCurrentVideo does nothing.
            selectPage(0);
        }
    }

    /**
     * refresh is the flag given to loadVideos: true from pull-to-refresh and the retry button,
     * false from the load-more on the last page.
     */
    @Override
    public void onRefreshDone(boolean refresh, boolean success, boolean hasMore) {
        // The spinner stops on success and on failure alike; on failure the pages are left as they
        // were.
        refreshLayout.setRefreshing(false);
        if (!success) {
            T.show(context, "网络开小差了", 500);
        } else {
            if (refresh) {
                Log.e("test", "aaaaaaaaaa --------------  " + presenter.getVideos().size() + "        " + views.size());
                // When pages are already shown, the player is released before the rebuild; on the
                // first load the pages are just built.
                if (views.size() > 0) {
                    videoView.release();
                    views.clear();
                    setupViewPager();
                } else {
                    setupViewPager();

                }
            } else {
                // Loading more adds a page for each new video after the pages already shown. It
                // then reuses the existing adapter without releasing the player.
                adapter.setForceUpdate(false);
                // Example: with 5 pages shown and 9 videos now loaded, subList(5, 9) creates the 4
                // new pages at indexes 5 to 8.
                for (Video video : presenter.getVideos().subList(views.size(), presenter.getVideos().size())) {
                    View view = LayoutInflater.from(this).inflate(R.layout.view_video_item, null);
                    // coverImage is a shared field that is overwritten for each page; here it only
                    // serves as the target of this page's Glide load.
                    coverImage = view.findViewById(R.id.cover_img);
                    Glide.with(context).load(video.getImg_url()).centerCrop().into(coverImage);
                    views.add(view);
                }
                adapter.setViews(views);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs after every result, so a failed or empty load still updates the tip, and a
        // non-empty list hides it.
        setEmptyState(presenter.getVideos().isEmpty());
    }

    @Override
    public void setupViews() {
        refreshLayout = findViewById(R.id.sr_vertical);
        viewPager = findViewById(R.id.verticalviewpager);
        currentItem = initialItem;
        // One player instance is created here and shared by every page; playCurrentVideo moves it
        // between page containers.
        videoView = new IjkVideoView(this);
        // Looping replays the current video; caching and MediaCodec decoding are enabled on the
        // player as well.
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .setLooping()
                .enableCache()
                .enableMediaCodec()
                .build();
        videoView.setPlayerConfig(playerConfig);
        controller = new DouYinController(this);
        videoView.setVideoController(controller);
        /**
         * 初始化presenter
         */
        presenter = new VideoListPresenter(context, this);
        // 加载视频类型
        presenter.loadVideoTypes(bindLifecycle());

        settingButton = findViewById(R.id.iv_main_setting);
        settingButton.setOnClickListener(this);
        recommendTab = findViewById(R.id.tv_main_recommend);
        localTab = findViewById(R.id.tv_main_local);
        noNetLayout = findViewById(R.id.rl_main_no_net);
        tabLayout = findViewById(R.id.ll_main_tab);
        noNetTip = findViewById(R.id.tv_main_tip_no_net);
        noNetImage = findViewById(R.id.iv_main_no_net);
        checkButton = findViewById(R.id.tv_main_chake);
        switchButton = findViewById(R.id.iv_main_swich);
    }

    @Override
    public void reload() {

    }

    @Override
    public void initData() {
        PermissionManager.getInstance().init(context);
        initSectorMenu();
    }


    @Override
    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for a replacing load of the current type, which later
                // reaches onRefreshDone with refresh true.
                presenter.loadVideos(4, presenter.getCurrentTypeId(), true, bindLifecycle());
            }
        });
        // These clicks are handled by view id in onUnDoubleClickView.
        settingButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        // If dark status-bar icons cannot be set, a semi-transparent black background is used
        // instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // The dark theme is then switched off whatever the earlier result, so only the fallback
        // colour depends on that result.
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vertical_video);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the single player instance, which may be attached to any page.
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player stays attached while paused, so onResume resumes the same page; the
        // controller's play icon is hidden in the meantime.
        videoView.pause();
        if (controller != null) {
            controller.getIvPlay().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        if (null != controller) {
            // setSelect(false) is the same reset that playCurrentVideo does before starting a
            // page.
            controller.setSelect(false);
        }
    }

    /**
     * Appends one page per video, so callers must clear views first or pages are duplicated. Each
     * call creates a new adapter, goes back to the initial page and replaces the page-change
     * listener.
     */
    public void setupViewPager() {
        for (Video video : presenter.getVideos()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_video_item, null);
            coverImage = view.findViewById(R.id.cover_img);
            Glide.with(context).load(video.getImg_url()).centerCrop().into(coverImage);
            views.add(view);
        }

        adapter = new VideoPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // currentItem is reset here so that the first playCurrentVideo plays the page the pager
        // starts on.
        currentItem = initialItem;
        if (initialItem != -1) viewPager.setCurrentItem(initialItem);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // Pull-to-refresh is only enabled on the first page.
                refreshLayout.setEnabled(position == 0);
                // The player is paused as soon as a new page is selected; it is only moved and
                // restarted once scrolling goes idle.
                videoView.pause();
                // Reaching the last page schedules a load-more after 2 seconds. For example, with
                // 10 videos, selecting index 9 asks for more, and onRefreshDone appends pages from
                // index 10.
                if (currentItem == presenter.getVideos().size() - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.show(context, "加载中，请稍后", 500);
                            presenter.loadVideos(4, presenter.getCurrentTypeId(), false, bindLifecycle());
                        }
                    }, 2000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("test", "onPageScrollStateChanged ------------  " + state + "      " + playingItem + "      " + currentItem);
                // The player is only switched once scrolling settles on a different page, so a
                // swipe that returns to the same page does not restart it.
                if (playingItem != currentItem && state == ViewPager.SCROLL_STATE_IDLE) {
                    // The player is released and removed from the old page so that
                    // playCurrentVideo can attach it to the new page with a new URL.
                    videoView.release();
                    ViewParent parent = videoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(videoView);
                    }
                    playCurrentVideo();
                }
            }
        });

        // The first play is posted to the pager's message queue, so it runs after this setup has
        // returned.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                playCurrentVideo();
            }
        });
    }

    /**
     * 切换视频类型
     *
     * @param type
     */
    public void switchVideoType(String type) {

        // The network type allows pull-to-refresh and highlights the recommend tab (white, 20dp);
        // the local type disables refresh and highlights the local tab. Any other type only resets
        // currentItem and loads.
        if (type.equals(Video.VIDEO_TYPE_NET)) {
            refreshLayout.setEnabled(true);
            localTab.setTextColor(ContextCompat.getColor(context, R.color.color_C7C7C7));
            localTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            recommendTab.setTextColor(Color.WHITE);
            recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else if (type.equals(Video.VIDEO_TYPE_LOCAL)) {
            refreshLayout.setEnabled(false);
            localTab.setTextColor(Color.WHITE);
            localTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            recommendTab.setTextColor(ContextCompat.getColor(context, R.color.color_C7C7C7));
        }
        // Reset to 0 before the other list loads, since positions in the old list do not carry
        // over.
        currentItem = 0;
        presenter.loadVideosByType(type);
    }

    /**
     * Moves the shared player into the container of page currentItem and starts the matching
     * video. With no pages it does nothing and leaves playingItem unchanged.
     */
    private void playCurrentVideo() {
        if (views.size() > 0) {
            View view = views.get(currentItem);
            FrameLayout container = view.findViewById(R.id.container);
            coverImage = view.findViewById(R.id.cover_img);
            controller.setSelect(false);
            // The controller thumbnail reuses the page's already loaded cover; if Glide has not
            // filled that cover yet, the image is loaded again straight into the thumbnail.
            if (null != coverImage && null != coverImage.getDrawable()) {
                controller.getThumb().setImageDrawable(coverImage.getDrawable());
            } else if (presenter.getVideos().size() > 0) {
                Glide.with(context).load(presenter.getVideos().get(currentItem).getImg_url()).centerCrop().into(controller.getThumb());
            }
            // Emptying the old container gives the player no parent before addView; Android throws
            // when adding a view that still has a parent.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(videoView);
            if (presenter.getVideos().get(currentItem).getType().equals(Video.VIDEO_TYPE_NET)) {
                videoView.setUrl(presenter.getVideos().get(currentItem).getVideo_url());
            } else {
                Uri uri = Uri.fromFile(new File(presenter.getVideos().get(currentItem).getVideo_url()));
                Log.e("test", uri.getEncodedPath() + "        " + uri.toString());
                videoView.setUrl(uri.toString());
            }
            Log.e("test", "presenter.getVideos().get(currentItem).getVideo_url() -------------   " + presenter.getVideos().get(currentItem).getVideo_url());
            videoView.setScreenScale(0);
            videoView.start();
            // playingItem records which page holds the player, so the scroll listener only
            // switches when the settled page differs.
            playingItem = currentItem;
        }
    }

    /**
     * Each tab click records its statistics event, sets videoType for setEmptyState and switches
     * the list.
     */
    @Override
    public void onUnDoubleClickView(View v) {
        super.onUnDoubleClickView(v);
        switch (v.getId()) {
            case R.id.iv_main_setting:
                Intent settingIntent = new Intent(context, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.tv_main_recommend:
                // The type-cycling button is shown only while the network list is selected.
                switchButton.setVisibility(View.VISIBLE);
                videoType = Video.VIDEO_TYPE_NET;
                StatisticsUtils.generalEvent(context, "1001");
                switchVideoType(Video.VIDEO_TYPE_NET);
                break;
            case R.id.tv_main_local:
                switchButton.setVisibility(View.GONE);
                videoType = Video.VIDEO_TYPE_LOCAL;
                StatisticsUtils.generalEvent(context, "1002");

                switchVideoType(Video.VIDEO_TYPE_LOCAL);
                break;
            case R.id.iv_main_swich:
                T.show(context, "正在为您切换口味", 500);
                presenter.cycleVideoType(bindLifecycle());
                break;
            case R.id.tv_main_chake:
                // The retry button on the empty screen asks for a replacing load, so onRefreshDone
                // rebuilds the pages.
                presenter.loadVideos(10, presenter.getCurrentTypeId(), true, bindLifecycle());
                break;
            default:
                break;
        }
    }

    private void setupSectorMenu(final SectorMenuButton sectorMenuButton) {
        sectorMenuButton.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                // Index 0 is the main expanding button, so it does nothing. Indexes 1-3 act on the
                // currently selected page, so none runs while there is no page.
                if (presenter.getVideos().isEmpty()) {
                    return;
                }
                switch (index) {
                    case 0:
                        break;
                    case 1:
                        presenter.setAsLockScreen(currentItem);
                        break;
                    case 2:
                        presenter.setAsWallpaper(currentItem);
                        break;
                    case 3:
                        presenter.previewVideo(currentItem);
                        break;
                    default:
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

    /**
     * Builds the four sector buttons in the order that setupSectorMenu's indexes expect: the main
     * button first, then lock screen, wallpaper and the third action. Both arrays must hold at
     * least the loop's count of 4 entries.
     */
    private void initSectorMenu() {
        SectorMenuButton sectorMenuButton = findViewById(R.id.bottom_sector_menu);
        final List<ButtonData> buttonDatas = new ArrayList<>();
        int[] drawableResArray = {R.drawable.icon_main_menu_extend, R.drawable.icon_main_menu_lock_screen, R.drawable.icon_main_menu_wall_paper, R.drawable.icon_trans_theme};
        String[] desArray = {"", "炫酷锁屏", "桌面壁纸", "透明主题"};
        for (int i = 0; i < 4; i++) {
            ButtonData buttonData = ButtonData.buildIconButton(this, drawableResArray[i], 0);
            buttonData.setBackgroundColorId(this, R.color.color_white);
            buttonData.setIsIconButton(false);
            buttonData.setText(desArray[i]);
            buttonDatas.add(buttonData);
        }
        // Only the first entry is flagged as the main button, and its text is empty.
        buttonDatas.get(0).setIsMainButton(true);
        sectorMenuButton.setButtonDatas(buttonDatas);
        setupSectorMenu(sectorMenuButton);
    }

    /**
     * Page views, one per loaded video and in the same order; cleared before each rebuild and
     * appended to on load-more.
     */
    private List<View> views = new ArrayList<>();


    VideoListPresenter presenter;
    /**
     * Reused for whichever page was last inflated or played.
     */
    ImageView coverImage;
    private int currentItem;//当前选中页的位置
    private int playingItem;//正在播放视频的位置
    private int initialItem;//刚进入时的位置
    /**
     * Type of the tab last clicked, used only to choose the empty-state message; it starts on the
     * network type.
     */
    private String videoType = Video.VIDEO_TYPE_NET;
    private SwipeRefreshLayout refreshLayout;
    private IjkVideoView videoView;
    private DouYinController controller;
    private ImageView settingButton;
    private TextView recommendTab;
    private TextView localTab;
    private RelativeLayout noNetLayout;
    private LinearLayout tabLayout;
    private TextView noNetTip;
    private ImageView noNetImage;
    private TextView checkButton;
    private ImageView switchButton;
}
