/*
 * Tests the screens reached from the feed's menu, and the about and web pages. Download tests pick
 * a menu item and wait for the progress dialog to close. They then check the saved file, toasts,
 * broadcasts, and the intents or services that follow. The private playing helper builds the
 * target activity from a captured intent and reads the URI its VideoView was given.
 */
package com.nornenix.quping;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornenix.quping.activity.AboutActivity;
import com.nornenix.quping.activity.LockScreenActivity;
import com.nornenix.quping.activity.MainActivity;
import com.nornenix.quping.activity.TransparentThemeActivity;
import com.nornenix.quping.activity.WebActivity;
import com.nornenix.quping.server.ForegroundService;
import com.nornenix.quping.server.VideoWallpaperService;
import com.nornenix.quping.utils.FileUtil;
import com.nornenix.quping.utils.SPMethodUtils;
import com.nornenix.quping.view.FloatingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /**
     * The running test's Robolectric application, used for system services, broadcasts and
     * recorded intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String playing(Intent intent, Class<? extends TransparentThemeActivity> type) {
        TransparentThemeActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The player must be the first child of the first view under android.R.id.content;
        // otherwise a cast here throws.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoURIString();
    }

    @Test
    public void lockScreenDownloadsVideoAndShowsItWhenScreenGoesOff() throws Exception {
        MainActivity activity = startFeed();
        sectorMenu(activity, "炫酷锁屏");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView progress = dialog.findViewById(R.id.tv_progress);
        // The dialog closes when the download ends, whether it succeeded or failed.
        waitFor(() -> !dialog.isShowing());
        // The file is saved under the app's root dir with the server file's name.
        String path = FileUtil.getRootDir() + "/v10.mp4";
        assertEquals("下载进度(100/100)", progress.getText().toString());
        assertEquals("下载成功，文件路径:" + path, ShadowToast.getTextOfLatestToast());
        // The same 2048 bytes that startServer wrote.
        assertEquals(2048, new File(path).length());
        // The first media-scanner broadcast must carry the saved file's file URI.
        assertEquals(Uri.parse("file://" + path), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get().getData());
        assertTrue(SPMethodUtils.isLockScreenOn(app));
        // With the lock-screen video on, the system keyguard lock is disabled.
        assertFalse(shadowOf((android.app.KeyguardManager.KeyguardLock) ReflectionHelpers.getField(activity, "keyguardLock")).isEnabled());
        // Built explicitly because Robolectric only records a start-service intent and does not
        // create the service.
        Robolectric.buildService(ForegroundService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent lock = nextActivity();
        assertEquals(new ComponentName(app, LockScreenActivity.class), lock.getComponent());
        // The lock screen plays the downloaded file, not the server URL.
        assertEquals("file://" + path, playing(lock, LockScreenActivity.class));
    }

    @Test
    public void failedDownloadClosesDialogAndToasts() throws Exception {
        MainActivity activity = startFeed();
        // Removed after the feed has loaded, so the page still lists v10 but the server has no
        // file to send.
        new File(media.getRoot(), "a/v10.mp4").delete();
        sectorMenu(activity, "桌面壁纸");
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download starts no wallpaper chooser or other activity.
        assertNull(nextActivity());
    }

    @Test
    public void wallpaperChooserOpensOnServiceThatPlaysTheFile() throws Exception {
        sectorMenu(startFeed(), "桌面壁纸");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下载成功"));
        Intent chooser = nextActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, VideoWallpaperService.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        String path = FileUtil.getRootDir() + "/v10.mp4";
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: here a
        // duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The engine is created by hand, since no wallpaper host creates it in the test.
        WallpaperService.Engine engine = Robolectric.buildService(VideoWallpaperService.class).create().get().onCreateEngine();
        // After onSurfaceCreated, the engine's player holds the downloaded file and is playing.
        engine.onSurfaceCreated(new SurfaceView(app).getHolder());
        MediaPlayer player = ReflectionHelpers.getField(engine, "player");
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void previewPlaysLocalVideoInTransparentTheme() throws Exception {
        MainActivity activity = startFeed();
        // Written only so that a real file exists; it is not fetched from the server, because the
        // provider hands its path over directly.
        File clip = file("local/clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        addLocalVideo(clip.getPath());
        activity.findViewById(R.id.tv_main_local).performClick();
        sectorMenu(activity, "透明主题");
        // The floating view is hidden once the preview is chosen.
        assertTrue(FloatingView.getInstance(app).isHidden());
        Intent preview = nextActivity();
        // The path is passed under the extra key extre_file_path.
        assertEquals(clip.getPath(), preview.getStringExtra("extre_file_path"));
        assertEquals("file://" + clip.getPath(), playing(preview, TransparentThemeActivity.class));
    }

    @Test
    public void aboutScreenRows() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Copies the tv_num text to the clipboard and toasts.
        about.findViewById(R.id.rl_callwe).performClick();
        assertEquals(((TextView) about.findViewById(R.id.tv_num)).getText().toString(),
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.group_copy), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.rl_share_us).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
        // From here on, starting an activity with no match throws ActivityNotFoundException, so
        // the market row finds none and shows a toast instead.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.rl_value_us).performClick();
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.tv_service).performClick();
        assertEquals("file:///android_asset/privacy.html", nextActivity().getStringExtra("key_web_url"));
        // The privacy asset must exist and must not be empty.
        assertTrue(about.getAssets().open("privacy.html").available() > 0);
        // 1.0.0 equals the app's version, and compareVersion returns false for equal versions, so
        // the check reports that the app is up to date.
        Files.write(file("app-1.0.0.apk").toPath(), new byte[16]);
        about.findViewById(R.id.rl_checkupdate).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void webPageKeepsLinksInsideAndStepsBack() throws Exception {
        // start only records the intent; the activity is built from it below.
        WebActivity.start(app, "file:///android_asset/privacy.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextActivity()).setup().get();
        View webView = web.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf((android.webkit.WebView) webView);
        assertEquals("file:///android_asset/privacy.html", shadow.getLastLoadedUrl());
        // The page title goes into the title bar's second child.
        shadow.getWebChromeClient().onReceivedTitle((android.webkit.WebView) webView, "隐私政策");
        ViewGroup title = web.findViewById(R.id.view_title);
        assertEquals("隐私政策", ((TextView) title.getChildAt(1)).getText().toString());
        // An http link loads in the same WebView, and the method returns true.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) webView, "http://127.0.0.1:8080/next"));
        assertEquals("http://127.0.0.1:8080/next", shadow.getLastLoadedUrl());
        // A link with another scheme is handed to an outside activity, with the URI as its data.
        shadow.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) webView, "tbopen://item");
        assertEquals(Uri.parse("tbopen://item"), nextActivity().getData());
        shadow.setCanGoBack(true);
        // Only the back key steps the WebView back, and only once canGoBack is true.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, shadow.getGoBackInvocations());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        // The title bar's first child finishes the activity.
        title.getChildAt(0).performClick();
        assertTrue(web.isFinishing());
    }
}
