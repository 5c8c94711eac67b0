/*
 * Robolectric tests for the launch screen. launch starts whatever activity the package manager's
 * launch intent names, optionally from saved state, and resolved maps an intent to the activity
 * the manifest picks for it. The tests check the run counter in shared preferences, and the camera
 * and gallery paths that fill the application's selected uri and camera flag before opening frame
 * selection. app returns the shared application object, which the other test classes also use to
 * set up the editor.
 */
package com.pelraro.kidscute.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FlowerFramesActivityTest {

    /** Starts the launcher activity that the manifest names, as Android does: the README's start command. */
    static ActivityController<? extends Activity> launch(Bundle savedState) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows whichever
        // activity the manifest marks as launcher instead of a fixed class.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // setup(savedState) passes the bundle to create and restore, as Android does when it
        // recreates an activity.
        return savedState == null ? controller.setup() : controller.setup(savedState);
    }

    /** The activity that the manifest resolves an intent to. */
    static String resolved(Intent intent) {
        // resolveActivity gives null for an intent that no manifest entry matches, and this then
        // throws NullPointerException.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
    }

    static FlowerFramesApplication app() {
        // The cast works only if the manifest names FlowerFramesApplication as the application
        // class that Robolectric creates.
        return (FlowerFramesApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startsMainScreenAndCountsRuns() throws Exception {
        Activity main = launch(null).get();
        launch(null);
        assertEquals(FlowerFramesActivity.class, main.getClass());
        assertNotNull(main.findViewById(R.id.layout).getBackground());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // Two launches in one test leave RUN_TIMES at 2 in the EXAMPLEDEV_PHOTO_FRAMES
        // preferences, so each start adds one.
        assertEquals(2, main.getSharedPreferences("EXAMPLEDEV_PHOTO_FRAMES", 0).getInt("RUN_TIMES", 0));
    }

    @Test
    public void takenPhotoGoesToFrameSelectionAndCancelDoesNothing() throws Exception {
        // The provider is registered before the click so that the media store authority resolves
        // to MediaProvider along the capture path.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<? extends Activity> controller = launch(null);
        Activity main = controller.get();
        main.findViewById(R.id.takePhoto).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frames/temp");
        assertTrue(folder.isDirectory());
        assertEquals(folder, new File(output.getPath()).getParentFile());
        // The click must create Photo Frames/temp under external storage and aim the camera at a
        // file named frames_photo_ followed by digits.
        assertTrue(output.getLastPathSegment().matches("frames_photo_\\d+\\.jpg"));

        // A cancelled result starts nothing and leaves the selected uri unset.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(app().getSelectedImageUri());

        // the uri outlives the activity being recreated
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Activity restored = launch(state).get();
        // The result intent is null, so the restored activity can only report the output uri
        // because it kept that uri through the saved state.
        shadowOf(restored).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(output, app().getSelectedImageUri());
        assertTrue(app().isFromCamera());
        assertEquals(SelectFrameActivity.class.getName(),
                resolved(shadowOf(restored).getNextStartedActivity()));
    }

    @Test
    public void galleryPickGoesToFrameSelection() throws Exception {
        Activity main = launch(null).get();
        // The camera flag is set first so the test can see the gallery result clear it.
        app().setFromCamera(true);
        main.findViewById(R.id.selectPhoto).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The click starts a chooser, and the real pick intent sits in the chooser's EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, app().getSelectedImageUri());
        assertFalse(app().isFromCamera());
        assertEquals(SelectFrameActivity.class.getName(),
                resolved(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void moreAppsOpensTheMarket() throws Exception {
        Activity main = launch(null).get();
        main.findViewById(R.id.moreapps).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:Example+Dev", market.getDataString());
    }
}
