/*
 * Robolectric test that takes ResultActivity through its whole life on one small JPEG: showing it,
 * then pressing share, view and delete in turn. The media provider is registered so the delete
 * call has a provider, and the shadow resolver records that delete so the test can check it.
 */
package com.pelraro.kidscute.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void showsSharesViewsAndDeletesTheSavedPicture() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File saved = EditImageActivityTest.photo("ImageFrames_20261211_090000.jpeg", 40, 30);
        Activity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("IMAGE_DATA", saved.getPath())).setup().get();
        BitmapDrawable shown = (BitmapDrawable) result.findViewById(R.id.imageLayout).getBackground();
        // A width of 40 read back from the background drawable shows that the file at the extra's
        // path was decoded.
        assertEquals(40, shown.getBitmap().getWidth());

        result.findViewById(R.id.shareBtn).performClick();
        // Share goes through a chooser, so the send intent is taken out of EXTRA_INTENT.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.viewBtn).performClick();
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
        assertTrue(view.getType().startsWith("image/"));

        // Delete comes last because it removes the file and finishes the screen. It must leave one
        // delete on the external images uri whose selection argument is the file path.
        result.findViewById(R.id.deleteBtn).performClick();
        assertFalse(saved.exists());
        ShadowContentResolver.DeleteStatement row =
                shadowOf(result.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(saved.getPath(), row.getSelectionArgs()[0]);
        assertTrue(result.isFinishing());
    }
}
