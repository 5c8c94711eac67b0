/*
 * Lets the user place the chosen photo under a decorative frame, then composes the two and saves
 * the result to the gallery. onCreate reads the image URI and the camera flag from the application
 * object and decodes a downsampled copy into selectedBitmap. It then wires the touch, rotate,
 * effect and save handlers, which all share one Matrix and one ColorFilter. onResume re-reads the
 * frame id on every resume and rebuilds selectedFrameBmp. Saving replays the same matrix and
 * filter onto an off-screen canvas on a worker thread, passes the saved path to ResultActivity and
 * finishes.
 */
package com.pelraro.kidscute.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraro.kidscute.frames.utils.CommonUtils;
import com.pelraro.kidscute.frames.utils.EffectUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditImageActivity extends Activity {

    Button selectFrameBtn;
    Button leftRotateBtn;
    Button rightRotateBtn;
    Button okBtn;
    Button effectBtn;
    Button effectOk;
    ImageView selectImage;
    ImageView frameImage;
    SeekBar seekbar;

    /**
     * Screen size in pixels. It is the rotation pivot (its centre), the height the frame is scaled
     * to, and the height of the saved image.
     */
    private int heightScreen;
    private int widthScreen;

    /**
     * Downsampled photo decoded once in displaySelectedImage. Saving draws it through matrix and
     * filter.
     */
    Bitmap selectedBitmap;
    /**
     * Frame scaled to screen height, rebuilt in each onResume. Its width becomes the width of the
     * saved image.
     */
    Bitmap selectedFrameBmp;
    FlowerFramesApplication app; // hold global variables
    /**
     * Drawable resource id of the frame, copied from the application object in onResume.
     */
    int frameId;
    boolean fromCamera;
    private Uri selectImageUri;

    LinearLayout effectLayout;

    // Effect operations
    Dialog effectDialog;
    EffectAdapter effectApdapter;
    /**
     * Only adjustHue sets this, to HUE. The seekbar listener changes the filter only while it
     * equals HUE.
     */
    int effectMode = NO_EFFECT;
    /**
     * Seekbar position from 0 to 510, turned into a shift of progress - 255. So 255 means no
     * shift, and 300 gives adjustHue(45). Other effects reset it to 255 so the hue bar reopens at
     * neutral.
     */
    int hue = 255;

    // Hold ColorFilter
    ColorFilter filter;

    // These matrix will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts. Each MOVE rebuilds matrix from this copy plus
     * the total change since the start, so small steps do not compound.
     */
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture: DRAG after one finger goes down, ZOOM after a second finger lands far
     * enough away, NONE after any finger lifts.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger distance when the second finger went down. The zoom factor is newDist / oldDist, so
     * 100 px growing to 150 px scales by 1.5.
     */
    float oldDist = 1f;

    // Effect types
    static final int NO_EFFECT = 0;
    /**
     * These values equal the row positions in EffectAdapter, because the list click passes its
     * position straight to applyEffect.
     */
    static final int BLACK_WHITE = 1;
    static final int SEPIA = 2;
    static final int HUE = 3;

    // Progress Dialog
    ProgressDialog progress;

    static final int MAX_FILE_SIZE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        app = (FlowerFramesApplication) getApplication();
        // Both values are set by FlowerFramesActivity before it opens the frame picker. They must
        // be read before displaySelectedImage runs.
        selectImageUri = app.getSelectedImageUri();
        fromCamera = app.isFromCamera();

        setContentView(R.layout.edit_image);

        // show background image
        Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Config.ARGB_8888;
        Bitmap bg = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg, options);
        findViewById(R.id.layout).setBackgroundDrawable(new BitmapDrawable(bg));

        selectImage = (ImageView) findViewById(R.id.image);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        selectFrameBtn = (Button) findViewById(R.id.selectFrameBtn);
        leftRotateBtn = (Button) findViewById(R.id.leftRotateBtn);
        rightRotateBtn = (Button) findViewById(R.id.rightRotateBtn);
        okBtn = (Button) findViewById(R.id.okBtn);
        effectBtn = (Button) findViewById(R.id.effectBtn);
        effectLayout = (LinearLayout) findViewById(R.id.effectLayout);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        effectOk = (Button) findViewById(R.id.effectOkBtn);

        // The hue seekbar panel stays hidden until the colour effect is chosen.
        effectLayout.setVisibility(View.GONE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightScreen = metrics.heightPixels;
        widthScreen = metrics.widthPixels;

        // Runs after the screen metrics and the image source are known, since it needs both.
        displaySelectedImage();

        effectApdapter = new EffectAdapter(getApplicationContext());

        selectImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImageView view = (ImageView) v;

                // ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN matches
                // whichever extra finger touches.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture. A finger still down does not drag again
                // until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Spacings of 10 px or less are ignored. Mode stays DRAG, and a near-zero
                    // oldDist never becomes the divisor for scale.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        // Offset is measured from the first touch. A start of (100,200) and a
                        // current point of (130,180) move the saved matrix by (30,-20).
                        matrix.postTranslate(event.getX() - start.x, event.getY()
                                - start.y);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            // Scaling is centred on the midpoint captured when the second finger
                            // landed, not on where the fingers are now.
                            float scale = newDist / oldDist;

                            matrix.postScale(scale, scale, mid.x, mid.y);
                        }
                    }
                    break;
                }

                // The matrix is applied on every event. Returning true keeps this view receiving
                // the rest of the gesture.
                view.setImageMatrix(matrix);

                return true;
            }
        });

        selectFrameBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the frame picker with RE_SELECT set. This activity stays in place, and
                // onResume picks up the new frame id when the user returns.
                Intent it = new Intent("android.intent.action.FLOWER_SELECT_FRAME");
                it.putExtra("RE_SELECT", true);
                startActivity(it);
            }
        });

        leftRotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rotates 5 degrees counter-clockwise about the screen centre, not the image
                // centre. The rotation is added on top of any drag or zoom already in the matrix.
                matrix.postRotate(-5, widthScreen / 2, heightScreen / 2);

                // Redraw image
                selectImage.setImageMatrix(matrix);
            }
        });

        rightRotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                matrix.postRotate(5, widthScreen / 2, heightScreen / 2);

                // Redraw image
                selectImage.setImageMatrix(matrix);
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown on the UI thread before the worker starts. Both the success and failure
                // paths dismiss it.
                progress = ProgressDialog.show(EditImageActivity.this, "", "Processing...", true);

                // save combined image to the gallery
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // The canvas is the frame's width by the screen height. The white fill
                            // covers any area the moved photo leaves uncovered, and photo pixels
                            // outside the canvas are cut off.
                            Bitmap resultBitmap = Bitmap.createBitmap(selectedFrameBmp.getWidth(),
                                    heightScreen, Config.ARGB_8888);
                            Canvas tempCanvas = new Canvas(resultBitmap);
                            tempCanvas.drawColor(Color.WHITE);

                            Paint paint = new Paint();
                            paint.setFilterBitmap(true);
                            // Same filter as the preview. A null filter draws the photo unchanged.
                            paint.setColorFilter(filter);
                            // Uses the matrix that positions the photo in the on-screen ImageView,
                            // so the user's drag, zoom and rotation are replayed here.
                            tempCanvas.drawBitmap(selectedBitmap, matrix, paint);

                            Paint p2 = new Paint();
                            p2.setFilterBitmap(true);
                            // The frame is drawn last with an identity matrix, so its transparent
                            // areas show the photo underneath.
                            tempCanvas.drawBitmap(selectedFrameBmp, new Matrix(), p2);

                            // The timestamp has one-second resolution.
                            String imgName = "ImageFrames_"
                                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String path = CommonUtils.saveToGallery(resultBitmap, imgName,
                                    getContentResolver());
                            // An empty path from saveToGallery is treated as a failed save.
                            // Throwing sends it to the same catch block as any other error.
                            if (path.length() == 0) {
                                throw new IOException("Could not save " + imgName);
                            }

                            // open activity Result image
                            Intent it = new Intent(EditImageActivity.this, ResultActivity.class);
                            it.putExtra("IMAGE_DATA", path);
                            startActivity(it);

                            progress.dismiss();

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The bitmaps are detached from the views before being
                                    // recycled, so no view is left holding a recycled bitmap.
                                    selectImage.setImageBitmap(null);
                                    frameImage.setImageBitmap(null);

                                    selectedFrameBmp.recycle();
                                    selectedBitmap.recycle();
                                    finish();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            progress.dismiss();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(EditImageActivity.this, "Could not save the image",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            // The activity also closes after a failure, once the toast is queued.
                            finish();
                        }
                    }
                }).start();

            }
        });

        effectBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This dialog is replaced a few steps later by the builder's dialog. The field
                // must hold the dialog actually shown, because the item click dismisses it.
                effectDialog = new Dialog(EditImageActivity.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity.this);
                builder.setTitle("Select Effect");
                ListView modeList = new ListView(EditImageActivity.this);
                modeList.setCacheColorHint(0);
                modeList.setDrawSelectorOnTop(true);
                modeList.setAdapter(effectApdapter);
                modeList.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        effectDialog.dismiss();

                        // The row position is one of NO_EFFECT, BLACK_WHITE, SEPIA or HUE.
                        applyEffect(position);
                    }
                });
                builder.setView(modeList);
                effectDialog = builder.create();
                effectDialog.show();
            }

        });

        seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (effectMode) {
                case HUE:
                    hue = progress;
                    // Maps progress 0..510 to a shift of -255..255, applied live to the preview.
                    // The same filter object is later used for saving.
                    filter = EffectUtils.adjustHue(progress - 255);
                    selectImage.setColorFilter(filter);
                    break;

                default:
                    break;
                }
            }
        });

        effectOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hides the panel. The current hue filter stays in effect.
                effectLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * apply effect depend on effect mode
     * 
     * @param effectMode
     */
    private void applyEffect(int effectMode) {
        System.gc();

        // The parameter hides the field of the same name. It is the clicked row, and the field
        // changes only inside adjustHue.
        switch (effectMode) {
        case NO_EFFECT:
            // clear effect
            selectImage.setColorFilter(null);
            // Clears the shared filter, so the saved image is drawn without colour change, and
            // recentres the hue for next time.
            hue = 255;
            effectLayout.setVisibility(View.GONE);
            filter = null;

            break;
        case BLACK_WHITE:
            applyGrayScale();
            hue = 255;
            effectLayout.setVisibility(View.GONE);
            break;
        case SEPIA:
            applySepia();
            hue = 255;
            effectLayout.setVisibility(View.GONE);
            break;
        case HUE:
            // Only opens the seekbar panel. The filter changes once the bar's progress changes.
            adjustHue();
            break;

        default:
            System.gc();
            break;
        }
    }

    /**
     * Change color Hue
     */
    private void adjustHue() {
        effectLayout.setVisibility(View.VISIBLE);
        // A range of 0 to 510 puts the neutral value 255 in the middle.
        seekbar.setMax(510);
        // Progress is restored before effectMode becomes HUE. On the first hue selection, any
        // listener call this triggers falls into the default branch and leaves the filter
        // unchanged.
        seekbar.setProgress(hue);
        effectMode = HUE;
    }

    /**
     * apply Sepia to photo
     */
    private void applySepia() {
        ColorMatrix matrix = new ColorMatrix();

        // step01. Saturation
        ColorMatrix saturation = new ColorMatrix();
        // Removes all colour first, so every pixel becomes gray before it is tinted.
        saturation.setSaturation(0);

        // step02. Scaling with Saturation
        ColorMatrix scaling = new ColorMatrix();
        // Scales red by 1, green by 0.95 and blue by 0.82, with alpha unchanged.
        scaling.setScale(1f, .95f, .82f, 1.0f);

        // setConcat applies saturation first, then scaling. A gray of 200 becomes (200,190,164).
        matrix.setConcat(scaling, saturation);

        this.filter = new ColorMatrixColorFilter(matrix);
        selectImage.setColorFilter(filter);
    }

    /**
     * apply Gray scale to photo
     */
    private void applyGrayScale() {
        // Create a ColorMatrix
        ColorMatrix cm = new ColorMatrix();
        // Zero saturation turns each pixel into its gray value.
        cm.setSaturation(0);

        this.filter = new ColorMatrixColorFilter(cm);
        selectImage.setColorFilter(filter);
    }

    /**
     * Show selected photo
     */
    private void displaySelectedImage() {
        try {
            System.gc();

            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // The first pass reads only the image dimensions and allocates no pixels.
            bmpFactoryOptions.inJustDecodeBounds = true;

            // Gallery picks are content URIs resolved to a file path via getPath. Camera shots are
            // file URIs whose path is used directly.
            if (!fromCamera) {
                BitmapFactory.decodeFile(getPath(selectImageUri), bmpFactoryOptions);
            } else {
                BitmapFactory.decodeFile(selectImageUri.getPath(), bmpFactoryOptions);
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = bmpFactoryOptions.outWidth;
            int height = bmpFactoryOptions.outHeight;
            int temp_width = width;
            int temp_height = height;
            int newSize = 1;
            int displaySize = dm.widthPixels * dm.heightPixels;
            // Halves both sides until the pixel count fits the screen's, giving a power-of-two
            // sample size. On a 480x800 screen, a 3264x2448 photo goes to 1632x1224, then 816x612,
            // then 408x306, so newSize is 8.
            while (temp_width * temp_height > displaySize) {
                temp_width = temp_width / 2;
                temp_height = temp_height / 2;
                newSize = newSize * 2;
            }

            bmpFactoryOptions.inJustDecodeBounds = false;
            // The second pass decodes the pixels with that sample size.
            bmpFactoryOptions.inSampleSize = newSize;

            if (!fromCamera) {
                selectedBitmap = BitmapFactory.decodeFile(getPath(selectImageUri),
                        bmpFactoryOptions);
            } else {
                selectedBitmap = BitmapFactory.decodeFile(selectImageUri.getPath(),
                        bmpFactoryOptions);
            }

            selectImage.setImageBitmap(selectedBitmap);

            System.gc();

        } catch (Exception e) {
            // Any exception here is only printed. selectedBitmap is then left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Show Frame image
     */
    private void showFrameImage() {
        System.gc();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), frameId);
        // Keeps the frame's aspect ratio at screen height; multiplying first limits integer
        // truncation. A 600x1000 frame on an 800 px tall screen becomes 480 px wide.
        int bitmapWidth = heightScreen * bitmap.getWidth() / bitmap.getHeight();
        selectedFrameBmp = Bitmap.createScaledBitmap(bitmap, bitmapWidth, heightScreen, false);
        frameImage.setImageBitmap(selectedFrameBmp);
        // createScaledBitmap can return the same object when the size is unchanged. Only a
        // separate unscaled copy is recycled.
        if (bitmap != selectedFrameBmp) {
            bitmap.recycle();
        }
    }

    public String getPath(Uri uri) {
        String[] projection = {
                MediaColumns.DATA
        };
        // managedQuery ties the cursor to this activity's lifecycle. The first row's DATA column
        // holds the file path.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Determine the space between the first two fingers
     * 
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1. It is only called from POINTER_DOWN and ZOOM moves, when two
        // fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     * 
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The application object stores the id as a long, and it is narrowed back to a resource id
        // here.
        frameId = (int) app.getFrameId();
        showFrameImage();
    }

    /**
     * Our custom adapter effect
     */
    public class EffectAdapter extends BaseAdapter {
        /**
         * Row order must match the effect constants NO_EFFECT to HUE.
         */
        private String[] effectNames = {
                "Clear effect",
                "Grayscale",
                "Sepia",
                "Color Effect"
        };

        /**
         * Icons line up index for index with effectNames.
         */
        private int[] imgIds = new int[] {
                R.drawable.clear_effect,
                R.drawable.black_white,
                R.drawable.sepia,
                R.drawable.hue
        };

        private Context mContext;

        public EffectAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return effectNames.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed. The click handler works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.effect_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.effectIcon);
            TextView textView = (TextView) convertView.findViewById(R.id.effectName);

            imageView.setImageResource(imgIds[position]);
            textView.setText(effectNames[position]);

            return convertView;
        }
    }
}
