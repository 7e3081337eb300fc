/*
 * Keeps one in-memory list of videos for a ContentCallback view and turns a pick from that list
 * into a lock-screen, wallpaper or preview action. Raw-resource and local items are applied at
 * once. Other items go through downloadVideo, whose completion handler carries out the action once
 * the file is under FileUtil.getRootDir(). loadVideos pages through the server list and keeps
 * currentPage and loliId between calls, so a call that is not a refresh asks for the following
 * page. loadVideoTypes fetches the category list and loads its first page, cycleVideoType steps
 * typeIndex through that list, and loadVideosByType refills the list from PermissionManager
 * without the network.
 */
package com.nornenix.quping.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.nornenix.quping.R;
import com.nornenix.quping.activity.TransparentThemeActivity;
import com.nornenix.quping.bean.ResponseData;
import com.nornenix.quping.bean.Video;
import com.nornenix.quping.bean.VideoListsInfo;
import com.nornenix.quping.bean.VideoTypeInfo;
import com.nornenix.quping.manager.DownloadManager;
import com.nornenix.quping.manager.PermissionManager;
import com.nornenix.quping.network.ApiClient;
import com.nornenix.quping.network.ResponseCallback;
import com.nornenix.quping.server.ForegroundService;
import com.nornenix.quping.ui.ContentCallback;
import com.nornenix.quping.utils.DialogUtils;
import com.nornenix.quping.utils.FileUtil;
import com.nornenix.quping.utils.SPMethodUtils;
import com.nornenix.quping.utils.StatisticsUtils;
import com.nornenix.quping.utils.T;
import com.nornenix.quping.utils.WallPaperUtils;
import com.nornenix.quping.view.FloatingView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import rx.Observer;

/**
 * 视频列表的加载、下载与壁纸设置
 */

public class VideoListPresenter {
    Context context;
    ContentCallback view;
    /**
     * Every action method indexes this list by clickIndex. getVideos hands out this same instance,
     * and it is only ever cleared and refilled in place.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Holds the page number from the last non-empty response; the next call that is not a refresh
     * asks for this plus one.
     */
    private int currentPage = 0;
    /**
     * Cursor string returned by the server and sent back with the next page request; a refresh
     * resets it to "0".
     */
    private String loliId = "0";
    /**
     * Stays null until loadVideoTypes succeeds; getCurrentTypeId and cycleVideoType both branch on
     * that null.
     */
    private List<VideoTypeInfo.ListBean> videoTypes;
    private int typeIndex = 0;


    public VideoListPresenter(Context context, ContentCallback view) {
        this.context = context;
        this.view = view;
        videos = new ArrayList<>();
    }


    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Raw-resource and local items are applied here, then the foreground service is started and
     * the lock-screen flag is set. Network items return early, and the same three steps run later
     * in downloadVideo's action-23 branch.
     */
    public void setAsLockScreen(int clickIndex) {
        StatisticsUtils.generalEvent(context, "1003");
        if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_RES)) {
            // For resource items, video_url holds a raw resource id as decimal digits, so a
            // non-numeric value throws NumberFormatException here.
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
     * action 23 sets the lock-screen path and turns the lock screen on, 24 the wallpaper and 25
     * opens the preview; any other value only saves and scans the file.
     */
    public void downloadVideo(final int action, final int clickIndex) {
        // The name derived from the URL is reused for every later path, so the download target,
        // toast, action and media scan all use FileUtil.getRootDir() + "/" + fileName.
        final String fileName = FileUtil.getDownloadFileName(videos.get(clickIndex).getVideo_url());
        // The dialog is shown before the download starts and is dismissed in both onCompleted and
        // onError.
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
                    // The view is reloaded before the lock-screen path is stored and the service
                    // is started.
                    view.reload();
                    WallPaperUtils.setVideoLockScreenPath(context, FileUtil.getRootDir() + "/" + fileName);
                    context.startService(new Intent(context, ForegroundService.class));
                    SPMethodUtils.setLockScreenVideo(context, true);
                } else if (action == 25) {
                    FloatingView.getInstance(context).hide();
                    Intent intent = new Intent(context, TransparentThemeActivity.class);
                    intent.putExtra("extre_file_path", FileUtil.getRootDir() + "/" + fileName);
                    context.startActivity(intent);
                }

                // Sent after whichever action ran, unknown action values included, so the media
                // scanner indexes the new file.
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
     * Otherwise it requests the next page. For example, after a response reporting page 2, a
     * non-refresh call sends page 3 with the stored loliId.
     */
    public void loadVideos(int pagesize, String videoTypeId, final boolean refresh, List<Disposable> subscriptions) {
        Map<String, String> map = new HashMap<>();
        map.put("page_size", String.valueOf(pagesize));
        map.put("type", String.valueOf(1));
        map.put("video_type_id", videoTypeId);
        if (!refresh && videos.size() > 0) {
            map.put("page", String.valueOf(currentPage + 1));
            map.put("loli_id", loliId);
        } else {
            currentPage = 1;
            loliId = "0";
            map.put("loli_id", loliId);
            map.put("page", String.valueOf(currentPage));
        }
        ApiClient.getInstance(context).getVideoList(subscriptions, map, new ResponseCallback<ResponseData<VideoListsInfo>>() {
            @Override
            protected void onSuccess(ResponseData<VideoListsInfo> responseData) throws Exception {
                // An empty result leaves currentPage, loliId and the list untouched, and reports
                // success with the third argument false.
                if (responseData.getData().getList().size() > 0) {
                    currentPage = responseData.getData().getPage();
                    loliId = responseData.getData().getLoli_id();

                    for (int i = 0; i < responseData.getData().getList().size(); i++) {
                        // Marks each fetched item as a network video, so the action methods route
                        // it through downloadVideo.
                        responseData.getData().getList().get(i).setType(Video.VIDEO_TYPE_NET);
                    }
                    // The list is cleared only after a non-empty response has arrived, so an empty
                    // refresh keeps the old items.
                    if (refresh) {
                        videos.clear();
                    }
                    videos.addAll(responseData.getData().getList());
                    PermissionManager.getInstance().saveVideos(videos);
                    view.onRefreshDone(refresh, true, true);
                } else {
                    view.onRefreshDone(refresh, true, false);
                }
            }

            @Override
            protected void onError(Throwable t, boolean isApiError) throws Exception {
                T.show(context, "加载失败,请检查您的网络状况", 500);
                // The page state is left as it was, so a retry asks for the same page.
                view.onRefreshDone(refresh, false, false);
            }
        });
    }

    /**
     * Replaces the list with PermissionManager's stored videos of the given type and makes no
     * network call.
     */
    public void loadVideosByType(String typeId) {
        videos.clear();
        videos.addAll(PermissionManager.getInstance().getVideosByType(typeId));
        Log.e("test", "本地视频 ------------- " + videos.size());
        // After this call and the one below, an empty list leaves the empty state true whatever
        // the type. A non-empty list leaves it false and selects page 0.
        view.setEmptyState(typeId.equals(Video.VIDEO_TYPE_LOCAL) && videos.size() <= 0);
        if (videos.size() <= 0) {
            view.setEmptyState(true);
        } else {
            view.selectPage(0);
        }
    }

    /**
     * On success, the type list is stored and the type at typeIndex is loaded with page size 4. If
     * the response, its data or its list is null, nothing is loaded.
     */
    public void loadVideoTypes(final List<Disposable> subscriptions) {
        ApiClient.getInstance(context).getVideoTypes(subscriptions, new ResponseCallback<ResponseData<VideoTypeInfo>>() {
            @Override
            protected void onSuccess(ResponseData<VideoTypeInfo> resp) throws Exception {
                if (null != resp && null != resp.getData() && null != resp.getData().getList()) {
                    videoTypes = resp.getData().getList();
                    loadVideos(4, videoTypes.get(typeIndex).getId() + "", true, subscriptions);
                }
            }

            @Override
            protected void onError(Throwable t, boolean isApiError) throws Exception {
                // videoTypes is still unset here unless an earlier call filled it, so
                // getCurrentTypeId falls back to "11".
                loadVideos(4, getCurrentTypeId(), true, subscriptions);
            }
        });
    }


    public String getCurrentTypeId() {
        // Returns "11" while the types are unknown; otherwise it returns the current type's id as
        // a string.
        return null == videoTypes ? "11" : videoTypes.get(typeIndex).getId() + "";
    }

    /**
     * Unlike setAsLockScreen, no service is started and no flag is set. The resource stream is
     * handed to WallPaperUtils directly.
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
     * Advances typeIndex with wrap-around: with 3 types, index 2 goes to 0 and index 0 goes to 1.
     * The new type then loads with page size 10. With no type list yet, it fetches the types
     * instead and loads the current index without advancing.
     */
    public void cycleVideoType(List<Disposable> subscriptions) {
        if (null != videoTypes) {
            if (typeIndex == videoTypes.size() - 1) {
                typeIndex = 0;
            } else {
                ++typeIndex;
            }
            loadVideos(10, videoTypes.get(typeIndex).getId() + "", true, subscriptions);
        } else {
            loadVideoTypes(subscriptions);
        }
    }

    public void previewVideo(int clickIndex) {
        StatisticsUtils.generalEvent(context, "1029");
        // Only local items open the preview activity directly with their path. Every other type is
        // downloaded first, with action 25.
        if (videos.get(clickIndex).getType().equals(Video.VIDEO_TYPE_LOCAL)) {
            FloatingView.getInstance(context).hide();
            Intent intent = new Intent(context, TransparentThemeActivity.class);
            intent.putExtra("extre_file_path", videos.get(clickIndex).getVideo_url());
            context.startActivity(intent);
        } else {
            downloadVideo(25, clickIndex);
        }
    }


}
