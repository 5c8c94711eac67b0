/*
 * Robolectric tests for the frame chooser grid, plus two helpers that other test classes reuse:
 * pickFrame taps a grid cell, and awaitFinish waits for a screen to finish. The test checks the
 * grid's 64 frames and its thumbnail height, then checks that tapping a cell stores that frame's
 * id in the application and opens the editor.
 */
package com.pelraro.kidscute.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameActivityTest {

    /** Taps a frame of the grid. */
    static void pickFrame(Activity frames, int position) throws InterruptedException {
        GridView grid = (GridView) frames.findViewById(R.id.gridview);
        // The id passed is the adapter's own id for that position, which the test below shows is
        // the frame's drawable id.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        awaitFinish(frames);
    }

    /** Waits for a screen's own thread to close it, running what it hands to the UI thread. */
    static void awaitFinish(Activity activity) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about five seconds in all, idling the main looper
        // each time so work posted from another thread runs. The final idle flushes anything
        // posted after the last check, and the assert fails if the screen never finished.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAFrameOpensTheEditor() throws Exception {
        Intent select = new Intent("android.intent.action.FLOWER_SELECT_FRAME");
        Activity frames = Robolectric.buildActivity(SelectFrameActivity.class, select).setup().get();
        ListAdapter adapter = ((GridView) frames.findViewById(R.id.gridview)).getAdapter();
        assertEquals(64, adapter.getCount());
        assertEquals(R.drawable.frm64, adapter.getItemId(63));
        ImageView thumb = (ImageView) adapter.getView(0, null, null).findViewById(R.id.frame_image);
        // The first thumbnail must be decoded to a height of 130 pixels.
        assertEquals(130, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());

        pickFrame(frames, 2);
        assertEquals(R.drawable.frm3, FlowerFramesActivityTest.app().getFrameId());
        assertEquals(EditImageActivity.class.getName(),
                FlowerFramesActivityTest.resolved(shadowOf(frames).getNextStartedActivity()));
        // A single pick starts exactly one activity.
        assertNull(shadowOf(frames).getNextStartedActivity());
    }
}
