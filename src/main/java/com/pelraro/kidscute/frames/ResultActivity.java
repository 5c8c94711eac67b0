/*
 * Shows a saved picture whose file path arrives in the IMAGE_DATA intent extra, and lets the user
 * share it, open it or delete it. onCreate stores the path in imagePath and decodes the file as
 * the image layout's background. onClick builds a file uri from that same path for every button,
 * so the path must be set before any click. Deleting removes both the file and its media store
 * row, then closes the screen; onDestroy hands the image layout to CommonUtils.unbindDrawables.
 */
package com.pelraro.kidscute.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.View;

import com.pelraro.kidscute.frames.utils.CommonUtils;

import java.io.File;

public class ResultActivity extends Activity implements
        View.OnClickListener {

    /**
     * Path of the picture on disk, read once in onCreate and reused by each click for its uri and
     * for the delete selection.
     */
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        // show saved image
        imagePath = getIntent().getStringExtra("IMAGE_DATA");
        findViewById(R.id.imageLayout).setBackgroundDrawable(
                new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));

        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.viewBtn).setOnClickListener(this);
        findViewById(R.id.deleteBtn).setOnClickListener(this);
    }

    public void onClick(View v) {
        // The uri is built for every click, even for a view id that matches no case.
        Uri imageUri = Uri.fromFile(new File(imagePath));
        switch (v.getId()) {
        case R.id.shareBtn:
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            // createChooser wraps the send intent so the user picks the receiving app; the stream
            // extra carries the file uri.
            startActivity(Intent.createChooser(share, "Share image using"));
            break;
        case R.id.viewBtn:
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(imageUri, "image/*");
            startActivity(view);
            break;
        case R.id.deleteBtn:
            // delete the file and its gallery row
            new File(imagePath).delete();
            // Rows are matched on their DATA column, which holds the file path, so only rows for
            // this exact path are removed.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaColumns.DATA + "=?", new String[] { imagePath });
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.unbindDrawables(findViewById(R.id.imageLayout));
    }
}
