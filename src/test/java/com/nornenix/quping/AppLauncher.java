/*
 * Launches the app under Robolectric and prints what the main screen shows. It forces a Wi-Fi
 * network, builds the activity named by the launcher intent, and waits until either the video feed
 * has items or the no-network tip appears. It then prints the selected tab and, depending on which
 * case occurred, either the tip and latest toast or the page count and playback state of the first
 * page.
 */
package com.nornenix.quping;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as a launcher does, against the video server at
 * api_base_url, and prints what the main screen shows. Run by start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so its first network check sees Wi-Fi.
        AppTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent rather than being named here; setup() runs
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        RecyclerView feed = AppTest.feed(activity);
        View tip = activity.findViewById(R.id.rl_main_no_net);
        // Either outcome ends the wait: a loaded feed or the visible no-network tip.
        AppTest.waitFor(() -> feed.getChildCount() > 0 || tip.getVisibility() == View.VISIBLE);
        System.out.println(app.getClass().getSimpleName() + " started " + activity.getClass().getSimpleName() + " on Wi-Fi");
        TextView recommend = activity.findViewById(R.id.tv_main_recommend);
        // White text on the recommend tab means it is selected; otherwise the local tab's label is
        // printed.
        System.out.println("tab: " + (recommend.getCurrentTextColor() == Color.WHITE ? recommend.getText() : "本地"));
        // With the tip visible the feed is empty, so the page and playback lines are skipped.
        if (tip.getVisibility() == View.VISIBLE) {
            System.out.println("tip: " + ((TextView) activity.findViewById(R.id.tv_main_tip_no_net)).getText() + "; toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("pages loaded: " + feed.getAdapter().getItemCount());
        // Reports on the first attached page only.
        System.out.println("playing: " + AppTest.playing(feed.getChildAt(0)));
    }
}
