package com.nornenix.quping;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.nornenix.quping.activity.VerticalVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VerticalVideoActivityTest extends AppTest {

    private static String playing(IjkVideoView player) {
        return shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoURIString();
    }

    @Test
    public void pagesPlayInTurnAndLastPageLoadsMore() throws Exception {
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        IjkVideoView player = ReflectionHelpers.getField(activity, "videoView");
        waitFor(() -> pager.getAdapter() != null && player.getParent() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("http://127.0.0.1:8080/media/a/v10.mp4", playing(player));
        pager.setCurrentItem(3);
        // Robolectric draws no frames, so the pager's scroll is stepped here.
        waitFor(() -> {
            pager.computeScroll();
            return "http://127.0.0.1:8080/media/a/v13.mp4".equals(playing(player));
        });
        List<View> pages = ReflectionHelpers.getField(activity, "views");
        assertEquals(pages.get(3).findViewById(R.id.container), player.getParent());
        idle(2000);
        waitFor(() -> pager.getAdapter().getCount() == 8);
    }
}
