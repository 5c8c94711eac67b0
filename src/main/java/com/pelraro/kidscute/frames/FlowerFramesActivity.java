/*
 * Start screen. It shows a background and ads, counts launches in shared preferences, and offers
 * three buttons: take a photo, pick one from the gallery, or open a store search. A captured or
 * picked image is recorded in FlowerFramesApplication as a URI plus a camera flag, then the frame
 * picker is started by its action string. The camera target URI is chosen before the camera
 * starts, so it is saved and restored with instance state in case this activity is recreated while
 * the camera runs.
 */
package com.pelraro.kidscute.frames;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pad.android.xappad.AdController;
import com.tIAUixZrC.SgrXfFzMu114491.Airpush;

import java.io.File;

public class FlowerFramesActivity extends Activity implements
        View.OnClickListener {

    // For Camera and Gallery Actions
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * Request codes that onActivityResult uses to tell the two image sources apart.
     */
    private static final int PICK_FROM_FILE = 2;
    /**
     * For the camera, the file URI chosen before capture. For the gallery, the content URI
     * returned by the picker.
     */
    private Uri mImageCaptureUri;

    FlowerFramesApplication app; // hold global variables

    private void createAD() {
    	// Build.VERSION.SDK is a string holding the API level. This first ad set starts only above
    	// level 3, while the other two ad calls always run.
    	if (Integer.parseInt(Build.VERSION.SDK) > 3) {

            Airpush airpush = new Airpush(getApplicationContext());
            airpush.startPushNotification(false);
            airpush.startIconAd();

        }

        // push notification
        final AdController nCont = new AdController(getApplicationContext(), "YOUR_NOTIFICATION_SECTION_ID");
        nCont.loadNotification();

        // Icon Ad
        final AdController iCont = new AdController(getApplicationContext(), "YOUR_ICON_SECTION_ID");
        iCont.loadIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        setContentView(R.layout.main);

        app = (FlowerFramesApplication) getApplication();

        // show background image
        Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Config.ARGB_8888;
        Bitmap bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.menu_bg, options);
        findViewById(R.id.layout).setBackgroundDrawable(new BitmapDrawable(bg));

        // show ads
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest());

        ImageButton takeCaptureImage = (ImageButton) findViewById(R.id.takePhoto);
        takeCaptureImage.setOnClickListener(this);

        ImageButton selectImage = (ImageButton) findViewById(R.id.selectPhoto);
        selectImage.setOnClickListener(this);

        ImageButton moreapps = (ImageButton) findViewById(R.id.moreapps);
        moreapps.setOnClickListener(this);

        // increase numbers of RUN_TIMES
        SharedPreferences sp = getSharedPreferences("EXAMPLEDEV_PHOTO_FRAMES", Context.MODE_PRIVATE);
        // A preference that starts at 0 is incremented on every onCreate, including recreations.
        int numberTimesRun = sp.getInt("RUN_TIMES", 0);
        numberTimesRun++;
        sp.edit().putInt("RUN_TIMES", numberTimesRun).commit();

        // show AD
        createAD();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.takePhoto:
            // Take photo from camera, saved as frames_photo_<timestamp>.jpg
            Intent takePictureFromCam = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            File folder = new File(
                    Environment.getExternalStorageDirectory()
                            + "/Photo Frames/temp");
            // Creates the temporary folder if it is missing, so the camera app has somewhere to
            // write.
            folder.mkdirs();
            // A millisecond timestamp keeps each capture's file name distinct.
            mImageCaptureUri = Uri.fromFile(new File(
                    folder,
                    "frames_photo_" + String.valueOf(System.currentTimeMillis())
                            + ".jpg"));
            takePictureFromCam.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);
            // Without a camera app, the error is only logged and nothing further happens.
            try {
                takePictureFromCam.putExtra("return-data", true);
                startActivityForResult(takePictureFromCam, PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            break;

        case R.id.selectPhoto:
            // select photo form gallery
            Intent selectPicture = new Intent(Intent.ACTION_GET_CONTENT);
            selectPicture.setType("image/*");
            // A chooser lets the user pick which gallery or file app supplies the image.
            startActivityForResult(Intent.createChooser(selectPicture,
                    "Complete action using"), PICK_FROM_FILE);
            break;
        case R.id.moreapps:
                    Intent intent =new Intent(Intent.ACTION_VIEW, 
                    		Uri.parse("market://search?q=pub:Example+Dev"));
                    startActivity(intent);
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is saved only once a capture has been started.
        if (mImageCaptureUri != null) {
            outState.putString("cameraImageUri", mImageCaptureUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            mImageCaptureUri = Uri.parse(savedInstanceState
                    .getString("cameraImageUri"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Cancelled or failed results are ignored, and the user stays on this screen.
        if (resultCode == RESULT_OK) {

            Intent frameIntent = new Intent(
                    "android.intent.action.FLOWER_SELECT_FRAME");

            switch (requestCode) {

            case PICK_FROM_CAMERA:
                // The result intent is not read here. The image is at the URI chosen before
                // capture, or the one restored after recreation.
                app.setSelectedImageUri(mImageCaptureUri);
                app.setFromCamera(true);
                startActivity(frameIntent);
                break;

            case PICK_FROM_FILE:
                // The gallery returns the picked image's content URI in the result data.
                mImageCaptureUri = intent.getData();
                app.setSelectedImageUri(mImageCaptureUri);
                app.setFromCamera(false);
                startActivity(frameIntent);
                break;
            }
        }
    }

}
