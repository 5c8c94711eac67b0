/*
 * Robolectric tests for the image editor. Before building EditImageActivity, each test puts a
 * picture uri, a camera-or-gallery flag and a frame id into the shared application object, because
 * that object is where the editor gets its input. The helpers write JPEG files, read back the
 * bitmap an ImageView shows, build touch events with one or more pointers and read a view's colour
 * matrix. The tests cover scaling of the photo and the frame, touch and button transforms,
 * choosing a new frame, colour effects, and saving with both its success and failure paths.
 */
package com.pelraro.kidscute.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelraro.kidscute.frames.utils.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    /** Writes a photo of width x height under external storage. */
    static File photo(String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB_8888 bitmap compressed at JPEG quality 90 gives a real, decodable file
        // whose size the test knows; FileOutputStream replaces any earlier file of that name.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Opens the editor as frame selection leaves it: a camera photo and frame frm5 in the Application. */
    static ActivityController<EditImageActivity> editor() throws IOException {
        // The application object is shared by every activity in the test, so these values are what
        // the editor sees while setup() drives it to the resumed state.
        FlowerFramesApplication app = FlowerFramesActivityTest.app();
        app.setSelectedImageUri(Uri.fromFile(photo("camera.jpg", 1000, 1000)));
        app.setFromCamera(true);
        app.setFrameId(R.drawable.frm5);
        return Robolectric.buildActivity(EditImageActivity.class,
                new Intent("android.intent.action.FLOWER_EDIT_IMAGE")).setup();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Builds one pointer per x,y pair, with pointer ids counting from 0; for example
     * touch(ACTION_MOVE, 100, 100, 100, 300) gives pointers at (100,100) and (100,300). An odd
     * trailing value is dropped because the count is xy.length / 2.
     */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, both precisions are 1, and meta state, device, source
        // and flags are 0, so events differ only in action and pointer coordinates.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Copies the filter's 4x5 matrix into a fresh ColorMatrix and returns its 20 floats; a view
     * with no filter throws NullPointerException, and any other filter class throws
     * ClassCastException.
     */
    static float[] colorMatrix(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void showsCameraAndGalleryPhotosHalvedToTheDisplayWithTheFrame() throws Exception {
        EditImageActivity editor = editor().get();
        // 1000x1000 is halved twice to fit the 320x470 display
        assertEquals(250, shown(editor.selectImage).getWidth());
        int screenHeight = editor.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenHeight, shown(editor.frameImage).getHeight());

        // For a gallery photo the editor looks up the content uri through the media provider,
        // which answers with the path stored in data; one halving turns 600x400 into 300x200.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        media.data = photo("gallery.jpg", 600, 400).getPath();
        // MediaProvider answers every uri with the same row, so the id at the end of this uri does
        // not choose the file.
        FlowerFramesActivityTest.app().setSelectedImageUri(Uri.parse("content://media/external/images/media/7"));
        FlowerFramesActivityTest.app().setFromCamera(false);
        editor = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        assertEquals(300, shown(editor.selectImage).getWidth());
        assertEquals(200, shown(editor.selectImage).getHeight());

        // a frame already as high as the screen is shown as it is
        RuntimeEnvironment.setQualifiers("w96dp-h160dp");
        editor = editor().get();
        assertEquals(160, editor.getResources().getDisplayMetrics().heightPixels);
        assertFalse(shown(editor.frameImage).isRecycled());
    }

    @Test
    public void dragMovesAndPinchZoomsThePhoto() throws Exception {
        EditImageActivity editor = editor().get();
        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));
        Matrix expected = new Matrix();
        expected.postTranslate(20, 40);
        // A one-finger drag from (10,10) to (30,50) moves the photo by the difference, giving a
        // pure translation of (20,40).
        assertEquals(expected, editor.selectImage.getImageMatrix());

        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 160, 180));
        editor.selectImage.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        // The fingers start 60 apart in x and 80 in y, a distance of 100, and end 200 apart, so
        // the scale is 2. The pivot (130,140) is the midpoint of the starting fingers, and the
        // scale is applied after the earlier translation.
        expected.postScale(2, 2, 130, 140);
        assertEquals(expected, editor.selectImage.getImageMatrix());
    }

    @Test
    public void rotateButtonsTurnThePhotoAboutTheScreenCentre() throws Exception {
        EditImageActivity editor = editor().get();
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        int height = editor.getResources().getDisplayMetrics().heightPixels;
        editor.rightRotateBtn.performClick();
        Matrix expected = new Matrix();
        expected.postRotate(5, width / 2, height / 2);
        assertEquals(expected, editor.selectImage.getImageMatrix());

        editor.leftRotateBtn.performClick();
        editor.leftRotateBtn.performClick();
        // Two left clicks add -10 degrees about the same centre, so the matrix holds +5 followed
        // by -10, not a single rotation of -5 from the identity.
        expected.postRotate(-10, width / 2, height / 2);
        assertEquals(expected, editor.selectImage.getImageMatrix());
    }

    @Test
    public void changingTheFrameReturnsToThisEditor() throws Exception {
        ActivityController<EditImageActivity> controller = editor();
        EditImageActivity editor = controller.get();
        editor.selectFrameBtn.performClick();
        Intent reselect = shadowOf(editor).getNextStartedActivity();
        assertTrue(reselect.getBooleanExtra("RE_SELECT", false));
        assertEquals(SelectFrameActivity.class.getName(), FlowerFramesActivityTest.resolved(reselect));

        Activity frames = Robolectric.buildActivity(SelectFrameActivity.class, reselect).setup().get();
        // Picking position 6 stores frm7 in the application; because RE_SELECT is set, the chooser
        // finishes without starting another editor.
        SelectFrameActivityTest.pickFrame(frames, 6);
        assertNull(shadowOf(frames).getNextStartedActivity());
        // Pausing and resuming stands for returning to the editor, which must then hold the new
        // frame id and show the bitmap kept in selectedFrameBmp.
        controller.pause().resume();
        assertEquals(R.drawable.frm7, editor.frameId);
        assertEquals(editor.selectedFrameBmp, shown(editor.frameImage));
    }

    @Test
    public void effectsColourThePhoto() throws Exception {
        EditImageActivity editor = editor().get();
        editor.effectBtn.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Select Effect", shadowOf(dialog).getTitle());
        ListView effects = (ListView) shadowOf(dialog).getView();
        assertEquals(4, effects.getAdapter().getCount());
        View item = effects.getAdapter().getView(3, null, effects);
        assertEquals("Color Effect", ((TextView) item.findViewById(R.id.effectName)).getText());
        assertNotNull(((ImageView) item.findViewById(R.id.effectIcon)).getDrawable());

        // Passing a null view selects by position: item 1 sets one matrix, item 2 sets a different
        // matrix, and item 0 removes the filter.
        effects.performItemClick(null, 1, 1);
        float[] grayscale = colorMatrix(editor.selectImage);
        effects.performItemClick(null, 2, 2);
        assertFalse(java.util.Arrays.equals(grayscale, colorMatrix(editor.selectImage)));
        effects.performItemClick(null, 0, 0);
        assertNull(editor.selectImage.getColorFilter());

        effects.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, editor.effectLayout.getVisibility());
        SeekBar seekbar = editor.seekbar;
        // Progress 300 must give exactly the matrix of adjustHue(45), that is, 300 minus half of
        // the 510 maximum.
        assertEquals(510, seekbar.getMax());
        seekbar.setProgress(300);
        ImageView hued = new ImageView(editor);
        hued.setColorFilter(EffectUtils.adjustHue(45));
        assertArrayEquals(colorMatrix(hued), colorMatrix(editor.selectImage), 0f);
        editor.effectOk.performClick();
        assertEquals(View.GONE, editor.effectLayout.getVisibility());
    }

    @Test
    public void okSavesTheFramedPhotoAndShowsTheResult() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        EditImageActivity editor = editor().get();
        int frameWidth = editor.selectedFrameBmp.getWidth();
        int screenHeight = editor.getResources().getDisplayMetrics().heightPixels;
        editor.okBtn.performClick();
        // Saving finishes the editor from another thread, so the test waits while it runs the work
        // posted to the main looper.
        SelectFrameActivityTest.awaitFinish(editor);

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File saved = new File(result.getStringExtra("IMAGE_DATA"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Kids Cute Photo Frames"),
                saved.getParentFile());
        // The file must sit in the gallery folder under external storage, named ImageFrames_
        // followed by an eight-digit group, an underscore and a six-digit group.
        assertTrue(saved.getName().matches("ImageFrames_\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(frameWidth, picture.getWidth());
        assertEquals(screenHeight, picture.getHeight());
        // The first insert into the resolver must record the saved path in DATA; afterwards the
        // frame bitmap is recycled and no toast appears.
        assertEquals(saved.getPath(), shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(editor.selectedFrameBmp.isRecycled());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void okReportsAPictureThatCannotBeSaved() throws Exception {
        // a file stands where the gallery folder belongs
        new File(Environment.getExternalStorageDirectory(), "Kids Cute Photo Frames").createNewFile();
        EditImageActivity editor = editor().get();
        editor.okBtn.performClick();
        SelectFrameActivityTest.awaitFinish(editor);
        // On failure the editor still finishes but starts no result screen, shows the error toast
        // and closes its progress dialog.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.progress.isShowing());
    }
}
