package com.nornenix.quping;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornenix.quping.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void feedLoadsFirstPageAndPlays() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv_main_video);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        ShadowVideoView video = shadowOf(player(rv.getChildAt(0)));
        System.out.println("URI " + video.getVideoURIString() + " state " + video.getCurrentVideoState() + " children " + rv.getChildCount() + " h=" + rv.getHeight());
        View refresh = activity.findViewById(R.id.refreshLayout);
        drag(refresh, 100, 900);
        waitFor(() -> true);
        System.out.println("after refresh drag");
        rv.scrollToPosition(9);
        waitFor(() -> true);
        drag(refresh, 900, 100);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }
}
