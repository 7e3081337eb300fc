package com.nornenix.quping;

import android.support.v7.widget.RecyclerView;

import com.nornenix.quping.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void feedLoadsFirstPageAndPlays() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView rv = controller.get().findViewById(R.id.rv_main_video);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(10, rv.getAdapter().getItemCount());
    }
}
