/*
 * Base class for the Robolectric app tests. Before each test it fills a fresh media folder, starts
 * the local video server on port 8080 over that folder and reports a connected Wi-Fi network.
 * After each test it stops the server. The static helpers act as a user would: they open the feed,
 * drag, and click menu items or text. Others read back results, such as the URI a page's VideoView
 * was given or the next activity started. Waits go through waitFor, which advances the main looper
 * in small steps so that posted work and server replies reach the UI.
 */
package com.nornenix.quping;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dueeeke.videoplayer.util.PlayerConstants;
import com.nornenix.quping.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.VideoServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the video server stand-in on 127.0.0.1:8080, serving a media folder of
 * two types: 11 ("a") with 12 videos v10..v21, 12 ("b") with 3.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new folder for each test, so files one test writes, such as extra videos or apk files, are
     * gone in the next.
     */
    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // Indices 0..11 go to type a as v10..v21 and 12..14 go to type b as v22..v24. Each file is
        // 2048 zero bytes, the size the download tests check.
        for (int i = 0; i < 15; i++) {
            Files.write(file((i < 12 ? "a" : "b") + "/v" + (10 + i) + ".mp4").toPath(), new byte[2048]);
        }
        // Started only after the files exist, with the folder root and port as arguments. The
        // running instance is reached later through VideoServer.server, which stopServer and some
        // tests stop and restart.
        VideoServer.main(new String[]{media.getRoot().getPath(), "8080"});
        // Wi-Fi by default, so the feed plays without the mobile-data prompt. Tests that want the
        // prompt call setNetwork again before starting the activity.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // A static flag of the player library, cleared before each test so every test starts with
        // mobile-network playback off.
        PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = false;
    }

    @After
    public void stopServer() {
        // Called after every test, because each startServer starts a new server on the same port
        // 8080.
        VideoServer.server.stop(0);
    }

    /**
     * Resolves path under the media root and creates any missing parent folders, so a caller can
     * write a nested path such as a/v09.mp4 at once. The file itself is not created.
     */
    File file(String path) {
        File file = new File(media.getRoot(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Replaces what the shadow ConnectivityManager reports as the active network with a connected
     * network of the given type.
     */
    static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Opens MainActivity from the launcher and waits until the first page is laid out.
     */
    static MainActivity startFeed() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the first load
        // begins inside this call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feed(activity);
        // Ten items is the first page's size. A child count above zero means the RecyclerView has
        // laid out a page, which player() and playing() need.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        return activity;
    }

    static RecyclerView feed(Activity activity) {
        return activity.findViewById(R.id.rv_main_video);
    }

    /**
     * The VideoView that plays in a page of the feed.
     */
    static VideoView player(View page) {
        // The video_view container must hold the player as its first child; otherwise the cast
        // throws ClassCastException.
        return (VideoView) ((ViewGroup) page.findViewById(R.id.video_view)).getChildAt(0);
    }

    /**
     * Returns null until the page's player has been given a URI; the mobile-data test relies on
     * this.
     */
    static String playing(View page) {
        return shadowOf(player(page)).getVideoURIString();
    }

    /**
     * The next activity started, past the system's permission requests.
     */
    static Intent nextActivity() {
        Intent intent;
        // Permission requests are also started as activities, so they are drained here. The loop
        // ends at the first other intent, or at null when the queue is empty.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    static void clickText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches text case-insensitively. Only the first match is clicked, and
        // an empty list throws IndexOutOfBoundsException.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    static void sectorMenu(Activity activity, String item) {
        ViewGroup menu = activity.findViewById(R.id.bottom_sector_menu);
        // The last child is clicked first so that the item with the given text can then be found
        // and clicked inside the menu.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        clickText(menu, item);
    }

    /**
     * A finger dragged over view from y0 to y1, in ten moves.
     */
    static void drag(View view, float y0, float y1) {
        // All events share the down time t. The moves come 10 ms apart and the up comes at t+120,
        // so the gesture is short and fast, like a flick.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i puts y at y0 + (y1 - y0) * i / 10, with x fixed at 100. For drag(view, 400,
            // 50) the moves are at 365, 330, ... 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /**
     * A pull-down on refresh. Robolectric does not end the spinner's view animation, which is
     * what calls SwipeRefreshLayout's listener, so that end is played here.
     */
    static void pullDown(SwipeRefreshLayout refresh) {
        // A 400 px drag downward from y 50. The assert checks that it was enough to start the
        // refresh spinner before the listener is called.
        drag(refresh, 50, 450);
        assertTrue(refresh.isRefreshing());
        // mListener is SwipeRefreshLayout's private listener field; calling onRefresh on it runs
        // the app's refresh handler directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    /**
     * Runs the main looper until condition holds, for at most 10 s.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            // Looper time and a real sleep alternate. The sleep gives the server and worker
            // threads time to answer between idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after idling, so a condition that is already true still costs one 20 ms
            // idle.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Advances the main looper clock by ms and runs whatever falls due. idle(0) runs only the
     * tasks that are due now.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Puts a device video at path into MediaStore.
     */
    static void addLocalVideo(String path) {
        // Static so that the provider instance Robolectric creates can read it.
        LocalVideos.path = path;
        // Registers LocalVideos under the authority media, which MediaStore content URIs use, so
        // the app's MediaStore queries reach this provider.
        Robolectric.setupContentProvider(LocalVideos.class, "media");
    }

    /**
     * Answers every query with one fixed row, whatever the URI, selection or sort order. Its write
     * methods change nothing.
     */
    public static class LocalVideos extends ContentProvider {

        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow the caller's projection, but the row is always 7 followed by
            // path. A projection with other than two columns makes addRow throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
