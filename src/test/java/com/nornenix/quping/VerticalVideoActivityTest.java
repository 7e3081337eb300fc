/*
 * Tests VerticalVideoActivity, where a single IjkVideoView moves between the ViewPager's pages and
 * plays the video of the page on screen. The tests read the pager, the shared player and the
 * activity's page list through its fields. They step scrolling by hand with swipeTo. They then
 * check which URI the player's inner VideoView holds as pages change, load more, switch type or
 * fail to load.
 */
package com.nornenix.quping;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.nornenix.quping.activity.VerticalVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.VideoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class VerticalVideoActivityTest extends AppTest {

    private static String playing(IjkVideoView player) {
        // The IjkVideoView's first child is a platform VideoView, whose shadow records the URI.
        return shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoURIString();
    }

    /**
     * Goes to page item; Robolectric draws no frames, so the pager's scroll is stepped here.
     */
    private static void swipeTo(ViewPager pager, int item, IjkVideoView player, String video) throws Exception {
        pager.setCurrentItem(item);
        waitFor(() -> {
            // Each round advances the pager's scroller, which a drawn frame would otherwise do.
            pager.computeScroll();
            return ("http://127.0.0.1:8080/media/" + video + ".mp4").equals(playing(player));
        });
    }

    @Test
    public void pagesPlayInTurnAndLastPageLoadsMore() throws Exception {
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        IjkVideoView player = ReflectionHelpers.getField(activity, "videoView");
        // Ready once the adapter is set and the player sits inside a page.
        waitFor(() -> pager.getAdapter() != null && player.getParent() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("http://127.0.0.1:8080/media/a/v10.mp4", playing(player));
        // Page 3 is the last of the first four, so reaching it leads to load-more.
        swipeTo(pager, 3, player, "a/v13");
        List<View> pages = ReflectionHelpers.getField(activity, "views");
        assertEquals(pages.get(3).findViewById(R.id.container), player.getParent());
        // Two seconds of looper time for load-more to start.
        idle(2000);
        waitFor(() -> pager.getAdapter().getCount() == 8);
        // Back on a page made before load-more, the player moves into the page on screen.
        swipeTo(pager, 2, player, "a/v12");
        // Page 2 is still attached to the pager after the page list grew.
        assertSame(pager, pages.get(2).getParent());
        assertEquals(pages.get(2).findViewById(R.id.container), player.getParent());
        // Switching taste from a later page starts at the first page of the next type.
        activity.findViewById(R.id.iv_main_swich).performClick();
        waitFor(() -> "http://127.0.0.1:8080/media/b/v22.mp4".equals(playing(player)));
        // The switch also resets the pager to page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void emptyListShowsTipAndRetryLoadsPages() throws Exception {
        VideoServer.server.stop(0);
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class).setup().get();
        View noNet = activity.findViewById(R.id.rl_main_no_net);
        TextView tip = activity.findViewById(R.id.tv_main_tip_no_net);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals("网络连接错误", tip.getText().toString());
        sectorMenu(activity, "炫酷锁屏");
        // No download dialog opened.
        assertNull(ShadowDialog.getLatestDialog());
        VideoServer.main(new String[]{media.getRoot().getPath(), "8080"});
        activity.findViewById(R.id.tv_main_chake).performClick();
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        // The retry fills the pager with 10 pages.
        waitFor(() -> pager.getAdapter().getCount() == 10);
        assertEquals(View.GONE, noNet.getVisibility());
        // The local tab with no device videos shows its tip and keeps no network page.
        activity.findViewById(R.id.tv_main_local).performClick();
        assertEquals("暂时未发现本地视频", tip.getText().toString());
        assertEquals(View.VISIBLE, noNet.getVisibility());
        // The pager's adapter now holds no pages.
        assertEquals(0, pager.getAdapter().getCount());
    }
}
