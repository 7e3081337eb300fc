/*
 * Robolectric tests of MainActivity's feed, each run against the server and media set up by
 * AppTest. They cover the first load and play, paging by swipe and pull, the mobile-data prompt
 * and the local tab. They also cover type switching, load failure and retry, back-to-exit,
 * permission and system dialogs, the upgrade check, the floating view and the lock-screen setting.
 * Each test drives the activity through AppTest's helpers, then checks views, toasts, dialogs,
 * logs or the intents and services started. Many steps wait with waitFor, because loads answer on
 * other threads.
 */
package com.nornenix.quping;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nornenix.quping.activity.MainActivity;
import com.nornenix.quping.activity.SettingActivity;
import com.nornenix.quping.server.ForegroundService;
import com.nornenix.quping.server.UpdateService;
import com.nornenix.quping.utils.SPMethodUtils;
import com.nornenix.quping.view.FloatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.Arrays;

import server.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startInitsServicesAndPlaysFirstVideo() throws Exception {
        MainActivity activity = startFeed();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // getNextStartedService pops from a queue, so this check must run before anything else
        // reads it. ForegroundService has to be the first service started.
        assertEquals(new ComponentName(activity, ForegroundService.class), shadowOf(activity.getApplication()).getNextStartedService().getComponent());
        // Both tags must have logged at least once during app start.
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("MobSDK").isEmpty());
        ShadowVideoView video = shadowOf(player(feed(activity).getChildAt(0)));
        // The first page plays v10, the first video of type a, through the server's /media path.
        assertEquals("http://127.0.0.1:8080/media/a/v10.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void pullUpAppendsNextPageAndPullDownReloadsFirstPage() throws Exception {
        MainActivity activity = startFeed();
        RecyclerView rv = feed(activity);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Held in an array so the anonymous observer can increment it. Only full onChanged calls
        // are counted; range notifications are not.
        int[] changes = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // A flick up from page 0 moves one page and loads nothing.
        drag(refresh, 400, 50);
        // Page 0 plays v10, so v11 in the first child means the feed moved exactly one page.
        waitFor(() -> "http://127.0.0.1:8080/media/a/v11.mp4".equals(playing(rv.getChildAt(0))));
        // A real sleep, then looper time, so any late load-more can finish before the count is
        // checked.
        Thread.sleep(300);
        idle(100);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Jumps to the last of the ten items, so the next flick up reaches the end of the list.
        rv.scrollToPosition(9);
        idle(100);
        drag(refresh, 400, 50);
        // Type a has 12 videos, so the second page adds only v20 and v21.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // SwipeRefreshLayout starts a refresh only when its child cannot scroll further up, so the
        // list goes back to the top first.
        rv.scrollToPosition(0);
        idle(100);
        // The first page is shorter than the list after load-more: the adapter must hear of it.
        int before = changes[0];
        pullDown(refresh);
        waitFor(() -> changes[0] > before);
        // The 12 items shrink back to the 10 of the first page.
        assertEquals(10, rv.getAdapter().getItemCount());
        // The same first page again leaves the adapter alone.
        pullDown(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // Exactly one change so far: the first reload notified the adapter, and this second one,
        // with the same ten videos, did not.
        assertEquals(before + 1, changes[0]);
        // A video put in front of the first page changes it.
        Files.write(file("a/v09.mp4").toPath(), new byte[2048]);
        pullDown(refresh);
        waitFor(() -> changes[0] > before + 1);
    }

    @Test
    public void swipePlaysNextPageAndReportsWatchTime() throws Exception {
        // Built here rather than with startFeed, so the controller can later pause, stop and
        // destroy the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = feed(controller.get());
        waitFor(() -> rv.getChildCount() > 0);
        // More than a second of real time on v10, so the watch time reported when leaving it is at
        // least 1.
        Thread.sleep(1100);
        rv.smoothScrollToPosition(1);
        waitFor(() -> "http://127.0.0.1:8080/media/a/v11.mp4".equals(playing(rv.getChildAt(0))));
        // The value must be a positive integer, and video_id must be numeric.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.matches("onEventValue play_video_value \\{video_id=\\d+\\} [1-9]\\d*")));
        controller.pause().stop().destroy();
        // By destroy time, two plays from the online source are counted: v10 and v11.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.contains("play_count {source=online} 2")));
    }

    @Test
    public void mobileDataAsksOnceBeforePlaying() throws Exception {
        // Set before the activity starts, so the very first play happens on a mobile network.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity activity = startFeed();
        RecyclerView rv = feed(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No URI yet: playback waits on the dialog.
        assertNull(playing(rv.getChildAt(0)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, which gives the page its URI.
        idle(0);
        assertEquals("http://127.0.0.1:8080/media/a/v10.mp4", playing(rv.getChildAt(0)));
        rv.smoothScrollToPosition(1);
        waitFor(() -> "http://127.0.0.1:8080/media/a/v11.mp4".equals(playing(rv.getChildAt(0))));
        // The prompt from the first video stays closed after the move to v11.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void localTabShowsDeviceVideosOrTip() throws Exception {
        MainActivity activity = startFeed();
        TextView tip = activity.findViewById(R.id.tv_main_tip_no_net);
        // No MediaStore provider is registered yet, so the local tab finds no videos and shows the
        // panel with its tip.
        activity.findViewById(R.id.tv_main_local).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_main_no_net).getVisibility());
        assertEquals("暂时未发现本地视频", tip.getText().toString());
        // Going back to the online tab brings back the ten-item page and hides the panel.
        activity.findViewById(R.id.tv_main_recommend).performClick();
        assertEquals(10, feed(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_main_no_net).getVisibility());
        // From here on, the MediaStore query returns one row, so the local tab lists one video.
        addLocalVideo("/sdcard/DCIM/clip.mp4");
        activity.findViewById(R.id.tv_main_local).performClick();
        waitFor(() -> feed(activity).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_main_no_net).getVisibility());
    }

    @Test
    public void switchTasteLoadsNextTypeAndWrapsRound() throws Exception {
        MainActivity activity = startFeed();
        RecyclerView rv = feed(activity);
        activity.findViewById(R.id.iv_main_swich).performClick();
        // The toast appears at the tap, before the next type has loaded.
        assertEquals("正在为您切换口味", ShadowToast.getTextOfLatestToast());
        // Type b has only 3 videos.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // One second of looper time passes before the second tap.
        idle(1000);
        activity.findViewById(R.id.iv_main_swich).performClick();
        // From the last type the switch wraps round to type a, whose first page holds 10.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void failedLoadShowsTipAndRetryReloads() throws Exception {
        // The server is down before the activity starts, so the very first load fails.
        VideoServer.server.stop(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noNet = activity.findViewById(R.id.rl_main_no_net);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals("加载失败,请检查您的网络状况", ShadowToast.getTextOfLatestToast());
        assertEquals("网络连接错误", ((TextView) activity.findViewById(R.id.tv_main_tip_no_net)).getText().toString());
        // With no video the menu's actions have nothing to act on.
        sectorMenu(activity, "炫酷锁屏");
        // No download dialog was opened.
        assertNull(ShadowDialog.getLatestDialog());
        // Same folder and port as startServer, so the retry reaches the full media set.
        VideoServer.main(new String[]{media.getRoot().getPath(), "8080"});
        activity.findViewById(R.id.tv_main_chake).performClick();
        waitFor(() -> feed(activity).getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, noNet.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = startFeed();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly, so no key dispatch through the window is involved.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After more than two seconds, the next press counts as a first press again.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsLeadToOverlayPermission() throws Exception {
        MainActivity activity = startFeed();
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(perms).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Every requested permission is answered as granted, in the order it was asked.
        int[] granted = new int[perms.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(24, perms, granted);
        // nextActivity skips the permission-request intents queued earlier, so this is the first
        // activity started after the grant.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().getAction());
    }

    @Test
    public void miuiTipOpensPermissionEditorOnce() throws Exception {
        // This property override is the only setup that differs from the other tests, so the tip
        // dialog here follows from it.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        startFeed();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        // The negative button is the one that leads to the permission editor.
        tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("miui.intent.action.APP_PERM_EDITOR", nextActivity().getAction());
        startFeed();
        // The second start leaves the same dialog as the latest, so the tip is not shown again.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOpensUpgradeDialogAtMostHourly() throws Exception {
        // An apk whose version, 9.0.0, is above the app's 1.0.0 shown on the about screen.
        Files.write(file("app-9.0.0.apk").toPath(), new byte[4096]);
        startFeed();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Services started earlier, such as ForegroundService, are queued ahead, so intents are
        // popped until UpdateService. A null here would throw NullPointerException on
        // getComponent.
        while (!update.getComponent().getClassName().equals(UpdateService.class.getName())) {
            update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The download URL is the apk's path under /media on the server.
        assertEquals("http://127.0.0.1:8080/media/app-9.0.0.apk", update.getStringExtra("appURL"));
        // Started with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        // Waits for an intent with the apk MIME type; any other activities started meanwhile are
        // popped and dropped.
        waitFor(() -> {
            Intent install = nextActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
        startFeed();
        idle(1000);
        // The later start brings no new dialog, so the latest is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void floatingViewShowsInFrontAndHidesOnPause() throws Exception {
        // The overlay permission is granted up front, so the floating view can show once the
        // activity resumes.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(FloatingView.getInstance(controller.get()).isHidden());
        controller.pause();
        assertTrue(FloatingView.getInstance(controller.get()).isHidden());
    }

    @Test
    public void settingsSwitchTurnsLockScreenOffOnNextResume() throws Exception {
        // Both values are stored before the activity is built, so they are already set when it
        // starts.
        SPMethodUtils.setLockScreenVideo(RuntimeEnvironment.getApplication(), true);
        SPMethodUtils.setLockScreenFilePath(RuntimeEnvironment.getApplication(), "/sdcard/lock.mp4");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // keyguardLock is a private field of MainActivity. It starts disabled because the
        // lock-screen setting is on.
        KeyguardManager.KeyguardLock lock = ReflectionHelpers.getField(main.get(), "keyguardLock");
        assertFalse(shadowOf(lock).isEnabled());
        main.get().findViewById(R.id.iv_main_setting).performClick();
        // A second click straight after is ignored.
        main.get().findViewById(R.id.iv_main_setting).performClick();
        Intent settings = nextActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The two clicks queued only one start.
        assertNull(nextActivity());
        // Main is paused, as it would be behind the settings screen.
        main.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.switch_lock_screen).performClick();
        // The about row's target is matched by class-name suffix only.
        setting.findViewById(R.id.rl_about).performClick();
        assertTrue(nextActivity().getComponent().getClassName().endsWith("AboutActivity"));
        main.resume();
        // Resuming main after the switch was turned off enables the system lock again.
        assertTrue(shadowOf(lock).isEnabled());
    }
}
