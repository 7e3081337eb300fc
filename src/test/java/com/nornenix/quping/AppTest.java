package com.nornenix.quping;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.VideoServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the video server stand-in on 127.0.0.1:8080, serving a media folder of
 * two types: "a" with 12 videos, "b" with 3.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder media = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < 15; i++) {
            File file = new File(media.getRoot(), (i < 12 ? "a" : "b") + "/v" + (10 + i) + ".mp4");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[2048]);
        }
        VideoServer.main(new String[]{media.getRoot().getPath(), "8080"});
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopServer() {
        VideoServer.server.stop(0);
    }

    static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The VideoView that plays in a page of the feed.
     */
    static VideoView player(View page) {
        return (VideoView) ((ViewGroup) page.findViewById(R.id.video_view)).getChildAt(0);
    }

    /**
     * A finger dragged over view from y0 to y1, in ten moves.
     */
    static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /**
     * Runs the main looper until condition holds, for at most 10 s.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
