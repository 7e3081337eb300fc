/*
 * Keeps one in-memory list of videos shared with a VideoAdapter and a MainView, and turns a pick
 * from it into a lock-screen, wallpaper or preview action. Raw-resource and local items are
 * applied at once. Other items go through downloadVideo, whose completion handler carries out the
 * action once the file is under FileUtil.getRootDir(). loadVideos pages through the server list
 * with currentPage and loliId, preloads cover images, and on a refresh resets the adapter only
 * when the fetched ids differ from the current ones. The class also requests runtime permissions,
 * shows a one-time MIUI lock-screen permission dialog and runs a throttled upgrade check that can
 * start UpdateService.
 */
package com.nornenix.quping.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nornenix.quping.R;
import com.nornenix.quping.activity.TransparentThemeActivity;
import com.nornenix.quping.adapter.VideoAdapter;
import com.nornenix.quping.bean.ResponseData;
import com.nornenix.quping.bean.UpGradeInfo;
import com.nornenix.quping.bean.Video;
import com.nornenix.quping.bean.VideoListsInfo;
import com.nornenix.quping.bean.VideoTypeInfo;
import com.nornenix.quping.manager.DownloadManager;
import com.nornenix.quping.manager.PermissionManager;
import com.nornenix.quping.manager.UpgradeChecker;
import com.nornenix.quping.network.ApiClient;
import com.nornenix.quping.network.ResponseCallback;
import com.nornenix.quping.server.ForegroundService;
import com.nornenix.quping.server.UpdateService;
import com.nornenix.quping.ui.ConfirmListener;
import com.nornenix.quping.ui.MainView;
import com.nornenix.quping.utils.DialogUtils;
import com.nornenix.quping.utils.FileUtil;
import com.nornenix.quping.utils.PackageUtils;
import com.nornenix.quping.utils.SPMethodUtils;
import com.nornenix.quping.utils.StatisticsUtils;
import com.nornenix.quping.utils.SysUtils;
import com.nornenix.quping.utils.T;
import com.nornenix.quping.utils.WallPaperUtils;
import com.nornenix.quping.view.FloatingView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import rx.Observer;

/**
 * 视频列表的加载、下载与壁纸设置
 */

public class WallpaperVideoPresenter {
    Context context;
    MainView view;
    /**
     * Receives the videos list through setVideos whenever loadVideos or loadVideosByType decides
     * the shown content has changed.
     */
    VideoAdapter adapter;
    /**
     * Page number from the last non-empty response; the next call that is not a refresh asks for
     * this plus one.
     */
    private int currentPage = 1;
    private List<Video> videos;
    /**
     * Cursor string sent back with the next page request; a refresh resets it to "0".
     */
    private String loliId = "0";
    /**
     * Stays null until loadVideoTypes succeeds; getCurrentTypeId and cycleVideoType branch on that
     * null.
     */
    private List<VideoTypeInfo.ListBean> videoTypes;
    private int typeIndex = 0;
    /**
     * Request code of the runtime permission request in requestPermissions.
     */
    private int permissionRequestCode = 24;

    public WallpaperVideoPresenter(Context context, MainView view, VideoAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.view = view;
        videos = new ArrayList<>();
    }


    /**
     * 启动更新服务
     */
    private void startUpdateService(String appUrl) {
        // The download URL travels to UpdateService in the "appURL" extra. Its only caller is the
        // upgrade dialog's click listener.
        final Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("appURL", appUrl);
        context.startService(intent);
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Raw-resource and local items are applied here, then the foreground service is started and
     * the lock-screen flag is set. Network items return early, and the same steps run later in
     * downloadVideo's action-23 branch.
     */
    public void setAsLockScreen(int clickIndex) {
        StatisticsUtils.generalEvent(context, "1003");
        if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_RES)) {
            // For resource items, video_url holds a raw resource id as decimal digits; a
            // non-numeric value throws NumberFormatException.
            InputStream in = context.getResources().openRawResource(Integer.parseInt(videos.get(clickIndex).getVideo_url()));    // raw 目录下的视频资源
            String filePath = WallPaperUtils.getVideoLockScreenPath(context, in);
            SPMethodUtils.setLockScreenFilePath(context, filePath);
        } else if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_LOCAL)) {
            StatisticsUtils.generalEvent(context, "1021");
            SPMethodUtils.setLockScreenFilePath(context, videos.get(clickIndex).getVideo_url());
            WallPaperUtils.setVideoLockScreenPath(context, videos.get(clickIndex).getVideo_url());
        } else {
            StatisticsUtils.generalEvent(context, "1022");
            // A network video is turned on as lock screen once its download succeeds (action 23).
            downloadVideo(23, clickIndex);
            return;
        }
        Intent intent = new Intent(context, ForegroundService.class);
        context.startService(intent);
        SPMethodUtils.setLockScreenVideo(context, true);
    }

    /**
     * action selects what follows a successful download: 23 sets the lock-screen path and turns the
     * lock screen on, 24 sets the wallpaper and 25 opens the preview activity. Any other value only
     * saves and scans the file.
     */
    public void downloadVideo(final int action, final int clickIndex) {
        // Every later path, including the download target, toast, action and media scan, is built
        // as FileUtil.getRootDir() + "/" + fileName.
        final String fileName = FileUtil.getDownloadFileName(videos.get(clickIndex).getVideo_url());
        final Dialog dialog = DialogUtils.showDownloadProgressDialog(context);
        final TextView tv_progress = dialog.findViewById(R.id.tv_progress);
        String videoUrl = videos.get(clickIndex).getVideo_url();
        DownloadManager.getInstance().download(videoUrl, fileName, new Observer<Integer>() {
            @Override
            public void onNext(Integer progress) {
                tv_progress.setText("下载进度(" + progress + "/100)");
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
                T.show(context, "下载成功，文件路径:" + FileUtil.getRootDir() + "/" + fileName, 1000);
                if (action == 24) {
                    WallPaperUtils.setVideoWallPaper(context, FileUtil.getRootDir() + "/" + fileName);
                } else if (action == 23) {
                    // The view is asked to disable the keyguard before the lock-screen path is
                    // stored and the service is started.
                    view.disableKeyguard();
                    WallPaperUtils.setVideoLockScreenPath(context, FileUtil.getRootDir() + "/" + fileName);
                    context.startService(new Intent(context, ForegroundService.class));
                    SPMethodUtils.setLockScreenVideo(context, true);
                } else if (action == 25) {
                    FloatingView.getInstance(context).hide();
                    Intent intent = new Intent(context, TransparentThemeActivity.class);
                    intent.putExtra("extre_file_path", FileUtil.getRootDir() + "/" + fileName);
                    context.startActivity(intent);
                }

                // Runs after any action value, so the media scanner always indexes a completed
                // download.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + FileUtil.getRootDir() + "/" + fileName)));
            }

            @Override
            public void onError(Throwable e) {
                // On failure no action runs and no scan is sent.
                dialog.dismiss();
                e.printStackTrace();
                T.show(context, "下载失败", 500);
            }
        });
    }

    /**
     * A refresh, or any call made while the list is empty, requests page 1 with loliId "0".
     * Otherwise it requests currentPage + 1. For example, after a response reporting page 3, the
     * next non-refresh call sends page 4 with the stored loliId.
     */
    public void loadVideos(int pagesize, String videoTypeId, final boolean refresh, List<Disposable> subscriptions) {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", String.valueOf(pagesize));
        map.put("type", String.valueOf(1));
        map.put("video_type_id", videoTypeId);
        if (!refresh && videos.size() > 0) {
            map.put("page", String.valueOf(currentPage + 1));
            map.put("loli_id",  loliId);
        } else {
            currentPage = 1;
            loliId = "0";
            map.put("loli_id",  loliId);
            map.put("page", String.valueOf(currentPage));
        }
        ApiClient.getInstance(context).getVideoList(subscriptions, map, new ResponseCallback<ResponseData<VideoListsInfo>>() {
            @Override
            protected void onSuccess(ResponseData<VideoListsInfo> responseData) throws Exception {
                // An empty result leaves the page state, the list and the adapter untouched and
                // reports success with the third argument false.
                if (responseData.getData().getList().size() > 0) {
                    currentPage = responseData.getData().getPage();
                    loliId = responseData.getData().getLoli_id();

                    // Compared on the list size before the new items are added. If the sizes
                    // differ, changed starts true and the !changed test below short-circuits, so
                    // videos.get(i) is never read past the end of videos.
                    boolean changed = videos.size() != responseData.getData().getList().size();
                    for (int i = 0; i < responseData.getData().getList().size(); i++) {
                        responseData.getData().getList().get(i).setType(Video.VIDEO_TYPE_NET);
                        if (!changed && videos.get(i).getVideo_id() != responseData.getData().getList().get(i).getVideo_id()) {
                            changed = true;
                        }
                        // 预加载封面图
                        Glide.with(context).load(responseData.getData().getList().get(i).getImg_url())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .preload(240, 360);
                    }
                    // The list is cleared only after a non-empty response has arrived, so an empty
                    // refresh keeps the old items.
                    if (refresh) {
                        videos.clear();
                    }
                    videos.addAll(responseData.getData().getList());
                    PermissionManager.getInstance().saveVideos(videos);
                    // A refresh whose ids match the current items one for one still refills videos
                    // but skips adapter.setVideos. For example, refreshing 10 items and getting
                    // back the same 10 ids in the same order leaves changed false. A page that is
                    // not a refresh always resets the adapter.
                    if (refresh) {
                        if (changed) {
                            adapter.setVideos(videos);
                        }
                    } else {
                        adapter.setVideos(videos);
                    }
                    view.onRefreshFinished(refresh, true, true);
                } else {
                    view.onRefreshFinished(refresh,true, false);
                }
                // Runs after both branches, so the empty view reflects the list whether or not
                // items arrived.
                view.updateEmptyView();
            }

            @Override
            protected void onError(Throwable t, boolean isApiError) throws Exception {
                T.show(context, "加载失败,请检查您的网络状况", 500);
                view.updateEmptyView();
                // Unlike an empty success, this passes false then true to the view.
                view.onRefreshFinished(refresh,false, true);
                // The no-network tip appears only when nothing is loaded, so items already shown
                // stay in view.
                if (videos.size() <= 0) {
                    view.showNoNetTip(true);
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Replaces the list with PermissionManager's stored videos of the type and pushes it to the
     * adapter straight away, with no network call.
     */
    public void loadVideosByType(String typeId) {
        videos.clear();
        videos.addAll(PermissionManager.getInstance().getVideosByType(typeId));
        adapter.setVideos(videos);
        // Together with the next call, an empty list leaves the tip shown whatever the type. A
        // non-empty list hides it and scrolls back to the first item.
        view.showNoNetTip(typeId.equals(Video.VIDEO_TYPE_LOCAL) && videos.size() <= 0);
        if (videos.size() <= 0) {
            view.showNoNetTip(true);
        } else {
            view.scrollToPosition(0);
        }
    }

    public void loadVideoTypes(final List<Disposable> subscriptions) {
        ApiClient.getInstance(context).getVideoTypes(subscriptions, new ResponseCallback<ResponseData<VideoTypeInfo>>() {
            @Override
            protected void onSuccess(ResponseData<VideoTypeInfo> resp) throws Exception {
                // If the response, its data or its list is null, nothing is stored and no page is
                // loaded.
                if (null != resp && null != resp.getData() && null != resp.getData().getList()) {
                    videoTypes = resp.getData().getList();
                    loadVideos(10, videoTypes.get(typeIndex).getId() + "", true, subscriptions);
                }
            }

            @Override
            protected void onError(Throwable t, boolean isApiError) throws Exception {
                // Without the type list, the first page of getCurrentTypeId() is loaded, which is
                // "11" as long as videoTypes is null.
                loadVideos(10, getCurrentTypeId(), true, subscriptions);
            }
        });
    }


    /**
     * Initialises PermissionManager, then asks for the runtime permissions.
     */
    public void init() {
        PermissionManager.getInstance().init(context);
        requestPermissions();
    }

    /**
     * Context must be an Activity, or the cast below throws ClassCastException. EasyPermissions
     * shows the rationale dialog when needed, and the result comes back to that activity under
     * permissionRequestCode.
     */
    public void requestPermissions() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.VIBRATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.SYSTEM_ALERT_WINDOW
        };

        EasyPermissions.requestPermissions(new PermissionRequest.Builder((Activity)context
                ,permissionRequestCode, perms)
                .setRationale("需要读写权限")
                .setPositiveButtonText("OK").setNegativeButtonText("取消").build());
    }

    /**
     * Unlike setAsLockScreen, no service is started and no flag is set. Network items are
     * downloaded and applied with action 24.
     */
    public void setAsWallpaper(int clickIndex) {
        StatisticsUtils.generalEvent(context, "1004");
        if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_RES)) {
            InputStream in = context.getResources().openRawResource(Integer.parseInt(videos.get(clickIndex).getVideo_url()));    // raw 目录下的视频资源
            WallPaperUtils.setVideoWallPaper(context, in);
        } else if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_LOCAL)) {
            StatisticsUtils.generalEvent(context, "1019");
            WallPaperUtils.setVideoWallPaper(context, videos.get(clickIndex).getVideo_url());
        } else {
            StatisticsUtils.generalEvent(context, "1020");
            downloadVideo(24, clickIndex);
        }
    }

    /**
     * Advances typeIndex with wrap-around: with 4 types, index 3 goes to 0. The new type then
     * loads from page 1. Without a type list yet, it fetches the types instead, which loads the
     * current index without advancing.
     */
    public void cycleVideoType(List<Disposable> subscriptions) {
        if (null != videoTypes) {
            if (typeIndex == videoTypes.size() -1) {
                typeIndex = 0;
            } else {
                ++typeIndex;
            }
            loadVideos(10, videoTypes.get(typeIndex).getId() + "", true, subscriptions);
        } else {
                loadVideoTypes(subscriptions);
        }
    }

    public String getCurrentTypeId() {
        // Returns "11" while the types are unknown; otherwise it returns the current type's id as
        // a string.
        return null == videoTypes ? "11" : videoTypes.get(typeIndex).getId() + "";
    }

    public void previewVideo(int clickIndex) {
        StatisticsUtils.generalEvent(context, "1029");
        // Only local items open the preview activity directly; every other type is downloaded
        // first with action 25.
        if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_LOCAL)) {
            FloatingView.getInstance(context).hide();
            Intent intent = new Intent(context, TransparentThemeActivity.class);
            intent.putExtra("extre_file_path", videos.get(clickIndex).getVideo_url());
            context.startActivity(intent);
        } else {
            downloadVideo(25, clickIndex);
        }
    }

    public void showMiuiTip() {
        // Shown only on MIUI and only while the stored flag still allows it.
        if (!SysUtils.isMiUI() || !SPMethodUtils.isShowTipMiUiDialog(context)) {
            return;
        }
        DialogUtils.showTwoButtonDialog(context
                , "温馨提示"
                , "炫酷壁纸功能需要开启【在锁屏上显示】权限"
                , new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming opens the permission editor and clears the flag, so the
                        // dialog does not appear again. Declining only logs an event and leaves
                        // the flag set, so a later call shows the dialog again.
                        StatisticsUtils.generalEvent(context, "1017");
                        T.show(context,"请打开【锁屏显示】权限", 5000);
                        SysUtils.jumpToPermissionsEditorActivity(context);
                        SPMethodUtils.setShowTipMiUiDialog(context, false);
                    }
                }
                , new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        StatisticsUtils.generalEvent(context, "1018");
                    }
                }
                , "马上开启",  "暂不开启").show();
    }
    /**
     * A stored timestamp limits the upgrade check to once an hour, counted from the last time the
     * upgrade dialog was offered.
     */
    public void checkForUpgrade() {
        long now = System.currentTimeMillis();
        // Returns when less than an hour separates now from the stored millisecond value. For
        // example, a value from 30 minutes earlier returns here without a check.
        if (now - SPMethodUtils.getLastShowUpGradeDialog(context) < DateUtils.HOUR_IN_MILLIS) {
            return;
        }
        // The observer is set before check() is called so the result reaches it. An empty onError
        // means a failed check shows nothing.
        UpgradeChecker.getInstance(context).setObserver(new Observer<UpGradeInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(final UpGradeInfo upGradeInfo) {
                String newVersion = upGradeInfo.getData().getMaxversion();

                // A false result shows the already-latest toast without storing a timestamp, so
                // the next call checks again.
                if (!PackageUtils.compareVersion(PackageUtils.
                                getAppVersionName(context), newVersion)) {
                    T.show(context, "已经是最新版本", 500);
                } else {
                    // Storing the time only when the dialog is offered means the hourly limit
                    // applies only after an upgrade has been offered.
                    SPMethodUtils.setLastShowUpGradeDialog(context, System.currentTimeMillis());
                    DialogUtils.showUpgradeDialog(context
                            , upGradeInfo
                            , null
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startUpdateService(upGradeInfo.getData().getAppUrl());
                                }
                            });
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        UpgradeChecker.getInstance(context).check();
    }

}
