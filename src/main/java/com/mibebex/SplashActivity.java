/*
 * Shows the bitmap from MediaHelper.previewBitmap scaled to fit a frame, with a base ImageView
 * underneath and a DrawingView added on top of it. After a 500 ms delay, onCreate sizes the frame,
 * and GrayscaleTask fills the static grayBitmap off the UI thread before placing both layers. The
 * original, gray, color and size tools each build a drawing-cache snapshot of the frame, swap
 * drawingView for a new DrawingView that shows that snapshot, and then change the base image.
 * Brush size is shared through the static MediaHelper.brushSize so that each new DrawingView gets
 * it. OK captures the frame into MediaHelper.overlayBitmap and finishes with RESULT_OK.
 */
package com.mibebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.mibebex.splash.DrawingView;
import com.mibebex.splash.ZoomingLayout;
import com.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    static Bitmap cachedBitmap;
    //grayscale version of the source bitmap
    static Bitmap grayBitmap;
    /**
     * Static, so every scaleBitmap call overwrites the previous result for all instances.
     */
    static Bitmap scaledCopy;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int LOADING_DIALOG = 0;
    static Bitmap spareBitmap;
    int imageWidth;
    ImageView grayButton;
    int imageHeight;
    int offsetX;
    Bitmap maskBitmap;
    String picturePath;
    ImageView baseImage;
    Bitmap originalBitmap;
    public boolean colorChooser;
    int offsetY;
    int lastX;
    int lastY;
    int startX;
    int startY;
    int currentMode;
    File[] imageFiles;
    //color table and main tool bar
    LinearLayout colorLayout;
    LinearLayout mainSlider;
    /**
     * Taken from MediaHelper.previewBitmap in onCreate; it is the input for the fitting, grayscale
     * and tint steps, so it must be set before this activity starts.
     */
    Bitmap sourceBitmap;
    int touchX;
    int touchY;
    DisplayMetrics displaymetrics;
    ImageView originalButton;
    /**
     * Created and shown in the LoadSwatchesTask constructor, and dismissed in that task's
     * onPostExecute.
     */
    ProgressDialog swatchDialog;
    ImageView redoButton;
    RelativeLayout rootLayout;
    ImageView resetButton;
    ImageView okButton;
    Bitmap resultBitmap;
    ImageView sizeButton;
    SharedPreferences preferences;
    boolean loaded;
    TypedArray colorArray;
    TextView textView;
    LinearLayout toolbarLayout;
    ImageView undoButton;
    /**
     * AddSwatchRunnable reads this: a value above 720 gives 200-pixel swatches, anything else
     * gives 100.
     */
    int layoutWidth;
    int layoutHeight;
    ImageView zoomButton;
    ZoomingLayout zoomingLayout;
    /**
     * Assigned only inside onCreateDialog, so it is null until showDialog(LOADING_DIALOG) has run.
     */
    private ProgressDialog progressDialog;
    private SeekBar brushSeekBar;
    Animation animZoomIn;
    LinearLayout sliderLayout;
    LinearLayout bottomLayout;
    ImageView backButton;
    Bitmap workBitmap;
    Bitmap tempBitmap;
    //snapshot of the frame
    Bitmap snapshotBitmap;
    int savedColor;
    int defaultColor;
    ImageView colorButton;
    LinearLayout swatchContainer;
    ImageView doneButton;
    /**
     * Replaced by a new instance on reset and on most tool clicks, so listeners read this field at
     * click time and never hold an old reference.
     */
    DrawingView drawingView;
    int[] colors; //stores swatch colors
    FrameLayout frame;
    int screenHeight;
    int screenWidth;
    FrameLayout frameLayout;
    /**
     * One listener for every swatch; it finds the color through the Integer index tag on the
     * clicked view.
     */
    View.OnClickListener swatchClickListener = new SwatchClickListener();
    public boolean editing = false;
    public boolean erasing = false;
    public boolean zooming = false;
    public boolean moved = false;
    /**
     * Cleared in LoadSwatchesTask.onPreExecute and refilled with one box per color.
     */
    ArrayList<LinearLayout> swatchLayouts = new ArrayList<LinearLayout>();
    public List<Path> paths = new ArrayList<Path>();
    /**
     * Reset to 0 in doInBackground; each AddSwatchRunnable uses it and then increments it, so the
     * runnables must run in the order they were posted for index k to get color k.
     */
    int swatchIndex = 0;
    public boolean saved = false;
    public boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws; the
        // fullscreen and keep-screen-on flags are set before the layout is inflated as well.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        colorLayout = (LinearLayout) findViewById(R.id.colorlinear);
        mainSlider = (LinearLayout) findViewById(R.id.mainslider);
        drawingView = new DrawingView(this);
        drawingView.setScaleType(ImageView.ScaleType.FIT_XY);
        frame = (FrameLayout) findViewById(R.id.frame);
        sourceBitmap = MediaHelper.previewBitmap;

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // Each new activity starts the shared brush size at 20, overriding any value left by an
        // earlier session.
        MediaHelper.brushSize = 20;

        preferences = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        baseImage = (ImageView) findViewById(R.id.imglow);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        resetButton = (ImageView) findViewById(R.id.reset_button);
        undoButton = (ImageView) findViewById(R.id.undo);
        redoButton = (ImageView) findViewById(R.id.redo);
        grayButton = (ImageView) findViewById(R.id.gray);
        originalButton = (ImageView) findViewById(R.id.original);
        colorButton = (ImageView) findViewById(R.id.colorEffect);
        sizeButton = (ImageView) findViewById(R.id.size);
        doneButton = (ImageView) findViewById(R.id.don);
        backButton = (ImageView) findViewById(R.id.btn_back_back);
        okButton = (ImageView) findViewById(R.id.okbtn);

        brushSeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);



        originalButton.setImageResource(R.drawable.ic_original_select);

        zoomingLayout = (ZoomingLayout) findViewById(R.id.zoomble);
        zoomButton = (ImageView) findViewById(R.id.zoom);

        // Falls back to red when no "color" entry has been stored.
        savedColor = preferences.getInt("color", Color.RED);
        defaultColor = Color.RED;

        //color swatches
        swatchContainer = (LinearLayout) findViewById(R.id.myImages);


        //colors view
        colorArray = getResources().obtainTypedArray(R.array.colors);
        // One slot per entry in the colors resource array; the slots are filled lazily when
        // swatches are built or clicked.
        colors = new int[colorArray.length()];

        zoomButton.setOnClickListener(new ZoomClickListener());
        sizeButton.setOnClickListener(new SizeClickListener());
        originalButton.setOnClickListener(new OriginalClickListener());
        colorButton.setOnClickListener(new ColorClickListener());
        grayButton.setOnClickListener(new GrayClickListener());
        redoButton.setOnClickListener(new RedoClickListener());
        undoButton.setOnClickListener(new UndoClickListener());
        resetButton.setOnClickListener(new ResetClickListener());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSlider.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
            }
        });


        // frame.getWidth and getHeight return 0 until the frame has been laid out, and
        // createScaledBitmap rejects a zero size, so the fitting waits 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap scaledBitmap = scaleOriginalToFit();
                // The frame and the base image both take the fitted size, so the two layers line
                // up pixel for pixel.
                frame.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
                baseImage.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));

                // The scaled bitmap is passed in, but doInBackground converts sourceBitmap; the
                // scaled copy here supplies only the layout size.
                GrayscaleTask grayscaleTask = new GrayscaleTask();
                grayscaleTask.execute(scaledBitmap);
            }
        }, 500);
    }

    /**
     * Sets the longer side to maxSize and keeps the aspect ratio, truncating the other side.
     * Example: 1200x800 with maxSize 600 gives a ratio of 1.5, so the result is 600x400. A square
     * input takes the else branch and becomes maxSize x maxSize.
     */
    public Bitmap resizeBitmap(Bitmap originalBitmap, int maxSize) {
        int width, height;
        float aspectRatio = (float) originalBitmap.getWidth() / (float) originalBitmap.getHeight();

        if (aspectRatio > 1) {  // width is larger than height
            width = maxSize;
            height = (int) (maxSize / aspectRatio);
        } else {  // height is larger than or equal to width
            height = maxSize;
            width = (int) (maxSize * aspectRatio);
        }

        return Bitmap.createScaledBitmap(originalBitmap, width, height, true);
    }

    /**
     * Builds a pixel-by-pixel gray copy with the weights 0.299, 0.587 and 0.114, and keeps each
     * pixel's alpha. Example: RGB (200,100,50) gives 59.8+58.7+5.7=124.2, truncated to 124. The
     * result is stored in the static grayBitmap and also returned.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        grayBitmap = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), bmpOriginal.getConfig());

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixel = bmpOriginal.getPixel(i, j);
                int alpha = Color.alpha(pixel);
                int gray = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
                grayBitmap.setPixel(i, j, Color.argb(alpha, gray, gray, gray));
            }
        }
        return grayBitmap;
    }

    /**
     * Shows the loading dialog, builds grayBitmap in the background, then places sourceBitmap in
     * the base view and adds drawingView showing the gray image.
     */
    public class GrayscaleTask extends AsyncTask<Bitmap, String, Bitmap> {
        int progress = 0;

        @SuppressLint("ShowToast")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(LOADING_DIALOG);

        }


        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The return value is not used; onPostExecute reads the static grayBitmap, which is
            // fully written by the time this method returns.
            toGrayscale(sourceBitmap);

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Both calls are needed: dismissDialog clears the managed dialog state, and
            // progressDialog.dismiss closes the instance that onCreateDialog already showed
            // itself.
            dismissDialog(LOADING_DIALOG);
            progressDialog.dismiss();

            baseImage.setImageBitmap(sourceBitmap);
            // Added after baseImage, so in the FrameLayout it draws on top of the base image.
            frame.addView(drawingView);
            drawingView.setImageBitmap(grayBitmap);
        }

        /**
         * Not an AsyncTask callback, so it runs only when called directly; it parses the first
         * string as an int, and a non-numeric value throws NumberFormatException.
         */
        protected void updateProgress(String... params) {
            progressDialog.setProgress(Integer.parseInt(params[0]));
        }

        /**
         * Does the same work as onPostExecute, but only when called directly.
         */
        protected void showResult(Bitmap result) {

            dismissDialog(LOADING_DIALOG);
            progressDialog.dismiss();

            baseImage.setImageBitmap(sourceBitmap);
            frame.addView(drawingView);
            drawingView.setImageBitmap(grayBitmap);
        }
    }

    /**
     * Builds the progress dialog the first time showDialog(LOADING_DIALOG) is called, shows it
     * here, and keeps it in progressDialog for onPostExecute; any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case LOADING_DIALOG:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading");
                progressDialog.setProgress(2);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                return progressDialog;

            default:
                return null;
        }
    }


    class SwatchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag is the Integer index set by AddSwatchRunnable; a view without a tag would
            // fail on the unboxing cast.
            int colorIndex = (int) view.getTag();
            // Reads the color again from the typed array, with 0 as the fallback, and passes it to
            // applyColor.
            colors[colorIndex] = colorArray.getColor(colorIndex, 0);
            applyColor(colors[colorIndex]);
        }

    }

    public void colorclick(View v) {

    }


    class ZoomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Flips the DrawingView flag and the ZoomingLayout flag together, so the two always
            // agree; the zoom icon then shows the new state and the other icons go back to
            // unselected.
            if (drawingView.zoomEnabled) {
                drawingView.zoomEnabled = false;
                zoomingLayout.zoomEnabled = false;
            } else {
                drawingView.zoomEnabled = true;
                zoomingLayout.zoomEnabled = true;
            }
            originalButton.setImageResource(R.drawable.ic_original);
            colorButton.setImageResource(R.drawable.ic_color);
            sizeButton.setImageResource(R.drawable.ic_size);
            grayButton.setImageResource(R.drawable.ic_gray);
            zoomButton.setImageResource(drawingView.zoomEnabled ? R.drawable.ic_zoom_select : R.drawable.ic_zoom);

        }

    }

    class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            originalButton.setImageResource(R.drawable.ic_original_select);
            colorButton.setImageResource(R.drawable.ic_color);
            sizeButton.setImageResource(R.drawable.ic_size);
            grayButton.setImageResource(R.drawable.ic_gray);
            zoomButton.setImageResource(R.drawable.ic_zoom);
            // Removes the current layer and adds a fresh one showing grayBitmap, which drops its
            // strokes; the base goes back to sourceBitmap and the original icon is selected.
            frame.removeView(drawingView);
            drawingView = new DrawingView(SplashActivity.this);

            frame.addView(drawingView);
            drawingView.setScaleType(ImageView.ScaleType.FIT_XY);
            drawingView.setImageBitmap(grayBitmap);
            baseImage.setImageBitmap(sourceBitmap);
            // The brush size comes from the shared MediaHelper.brushSize, so it survives each
            // view replacement. onCreate starts it at 20.
            drawingView.setBrushSize(MediaHelper.brushSize);
        }

    }

    /**
     * The result goes back through the static MediaHelper.overlayBitmap, not through the Intent,
     * which carries no extras.
     */
    public void returnResult() {
        MediaHelper.overlayBitmap = captureView();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }


    /**
     * Turning the cache off and on again before building it means the bitmap reflects the frame's
     * current content, including drawingView on top of baseImage.
     */
    public Bitmap captureView() {
        frame.setDrawingCacheEnabled(false);
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(frame.getDrawingCache());
        frame.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The argument order is height before width. Each axis is scaled on its own, so the aspect
     * ratio can change. Example: 400x200 with newHeight 100 and newWidth 300 scales by 0.75 and
     * 0.5, giving 300x100.
     */
    public Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth, boolean canScaleUp) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);

        scaledCopy = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        return scaledCopy;
    }

    /**
     * Snapshots the frame, puts that snapshot in a new drawing layer, and replaces the base with
     * MediaHelper.applyTint(sourceBitmap, color); the base bitmap set at the end is the one that
     * stays.
     */
    public void applyColor(int color) {

        originalButton.setImageResource(R.drawable.ic_original);
        colorButton.setImageResource(R.drawable.ic_color);
        sizeButton.setImageResource(R.drawable.ic_size);
        grayButton.setImageResource(R.drawable.ic_gray);
        zoomButton.setImageResource(R.drawable.ic_zoom);
        frame.setDrawingCacheEnabled(false);
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        // The snapshot holds both layers as they look now, so the new DrawingView begins from what
        // was on screen.
        snapshotBitmap = Bitmap.createBitmap(frame.getDrawingCache());
        frame.removeView(drawingView);
        drawingView = new DrawingView(this);
        frame.addView(drawingView);
        baseImage.setImageBitmap(sourceBitmap);
        drawingView.setImageBitmap(snapshotBitmap);
        drawingView.setBrushSize(MediaHelper.brushSize);
        baseImage.setImageBitmap(MediaHelper.applyTint(sourceBitmap, color));
    }


    /**
     * Keeps the current look as a snapshot in a new drawing layer, sets the base back to the
     * untinted sourceBitmap, and selects the original icon.
     */
    class OriginalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            originalButton.setImageResource(R.drawable.ic_original_select);
            colorButton.setImageResource(R.drawable.ic_color);
            sizeButton.setImageResource(R.drawable.ic_size);
            grayButton.setImageResource(R.drawable.ic_gray);
            zoomButton.setImageResource(R.drawable.ic_zoom);
            frame.setDrawingCacheEnabled(false);
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
            snapshotBitmap = Bitmap.createBitmap(frame.getDrawingCache());
            frame.removeView(drawingView);
            drawingView = new DrawingView(SplashActivity.this);
            frame.addView(drawingView);
            baseImage.setImageBitmap(sourceBitmap);
            drawingView.setImageBitmap(snapshotBitmap);
            drawingView.setBrushSize(MediaHelper.brushSize);
        }

    }

    class RedoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Acts on whichever DrawingView is current; a tool click replaces that view, so redo
            // works only on the newest instance.
            drawingView.redo();

        }
    }

    class UndoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Acts on the current DrawingView only, in the same way as redo.
            drawingView.undo();

        }
    }

    /**
     * Same snapshot-and-replace steps as the original tool, but the base becomes grayBitmap and
     * the gray icon is selected.
     */
    class GrayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            originalButton.setImageResource(R.drawable.ic_original);
            colorButton.setImageResource(R.drawable.ic_color);
            sizeButton.setImageResource(R.drawable.ic_size);
            grayButton.setImageResource(R.drawable.ic_gray_select);
            zoomButton.setImageResource(R.drawable.ic_zoom);
            frame.setDrawingCacheEnabled(false);
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
            snapshotBitmap = Bitmap.createBitmap(frame.getDrawingCache());
            frame.removeView(drawingView);
            drawingView = new DrawingView(SplashActivity.this);
            frame.addView(drawingView);
            baseImage.setImageBitmap(grayBitmap);
            drawingView.setImageBitmap(snapshotBitmap);
            drawingView.setBrushSize(MediaHelper.brushSize);
        }

    }

    class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Swaps the main toolbar for the color panel; the done button swaps them back.
            mainSlider.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
            // From API 11 onward the task runs on the thread pool; older versions use the default
            // execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LoadSwatchesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else new LoadSwatchesTask().execute();
        }
    }


    /**
     * Rebuilds the swatch row: the constructor shows swatchDialog, onPreExecute clears the old
     * swatches, doInBackground posts one AddSwatchRunnable per color to the UI thread, and
     * onPostExecute dismisses the dialog.
     */
    private class LoadSwatchesTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs on the thread that creates the task, which is the UI thread in ColorClickListener,
         * so the dialog is already showing before execute is called.
         */
        public LoadSwatchesTask() {
            swatchDialog = new ProgressDialog(SplashActivity.this);
            swatchDialog.setMessage("Loading...");

            swatchDialog.setCancelable(false);
            swatchDialog.show();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the container is empty before any
            // new swatch is posted.
            swatchContainer.removeAllViewsInLayout();
            swatchContainer.refreshDrawableState();
            swatchLayouts.clear();
        }

        @Override
        protected Bitmap doInBackground(Void... paths) {
            // No views are touched on the worker thread; it only posts runnables, which build the
            // views on the UI thread.
            swatchIndex = 0;
            for (int j = 0; j < colorArray.length(); j++) {
                runOnUiThread(new AddSwatchRunnable());
            }
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            swatchDialog.dismiss();
        }

        class AddSwatchRunnable implements Runnable {
            @Override
            public void run() {

                // Builds one swatch. Example: with layoutWidth 1080, swatchSize is 200, so the box
                // is 203x203 with a 2-pixel margin and 1-pixel padding around a 200x200 image.
                LinearLayout swatchBox = new LinearLayout(SplashActivity.this);
                int swatchSize;
                if (layoutWidth > 720) {
                    swatchSize = 200;
                } else swatchSize = 100;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize + 3, swatchSize + 3);
                params.setMargins(2, 2, 2, 2);
                swatchBox.setLayoutParams(params);
                swatchBox.setGravity(Gravity.CENTER);
                swatchBox.setPadding(1, 1, 1, 1);
                ImageView swatchView = new ImageView(SplashActivity.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(swatchSize, swatchSize);
                swatchView.setLayoutParams(layoutParams);
                swatchView.setScaleType(ImageView.ScaleType.FIT_XY);
                colors[swatchIndex] = colorArray.getColor(swatchIndex, 0);

                //fill swatch with its color
                Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                bm.eraseColor(colors[swatchIndex]);
                swatchView.setImageBitmap(bm);


                // SwatchClickListener reads this tag back as the index into colors and colorArray.
                swatchView.setTag(swatchIndex);
                swatchIndex++;

                swatchBox.addView(swatchView);
                swatchView.setOnClickListener(swatchClickListener);
                swatchContainer.addView(swatchBox);
                swatchLayouts.add(swatchBox);
            }
        }

    }

    /**
     * Snapshots the frame into a new drawing layer, leaves the base image as it is, shows the
     * brush slider set to the current size, and attaches a new size listener on each click.
     */
    class SizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            originalButton.setImageResource(R.drawable.ic_original);
            colorButton.setImageResource(R.drawable.ic_color);
            sizeButton.setImageResource(R.drawable.ic_size_select);
            grayButton.setImageResource(R.drawable.ic_gray);
            zoomButton.setImageResource(R.drawable.ic_zoom);
            frame.setDrawingCacheEnabled(false);
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
            snapshotBitmap = Bitmap.createBitmap(frame.getDrawingCache());
            frame.removeView(drawingView);
            drawingView = new DrawingView(SplashActivity.this);
            frame.addView(drawingView);
            drawingView.setImageBitmap(snapshotBitmap);
            drawingView.setBrushSize(MediaHelper.brushSize);
            // Looked up again on every click; the field is first assigned here, so
            // BrushSizeListener relies on this click having run.
            sliderLayout = (LinearLayout) findViewById(R.id.sliderlinear);
            sliderLayout.setVisibility(View.VISIBLE);
            brushSeekBar.setProgress(MediaHelper.brushSize);
            // Each click installs a new listener, which replaces the previous one on the seek bar.
            brushSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());

        }

        class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is read from the seek bar and written back to brushSize so that later
                // DrawingView instances pick it up.
                drawingView.setBrushSize(brushSeekBar.getProgress());
                MediaHelper.brushSize = brushSeekBar.getProgress();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The slider hides when the user lifts their finger, and the last size set is kept
                // in MediaHelper.brushSize.
                sliderLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fits sourceBitmap inside the frame's current size and keeps its aspect ratio, using integer
     * math. Example: a 1080x1500 frame with a 2000x1000 source gives scaledHeight 540, which fits,
     * so the result is 1080x540. With a 1080x500 frame and a 2000x1500 source, scaledHeight is
     * 810, which is over 500, so the width becomes 540000/810=666 and the result is 666x500.
     */
    public Bitmap scaleOriginalToFit() {
        int targetFrameWidth = frame.getWidth();
        int targetFrameHeight = frame.getHeight();

        int originalBitmapWidth = sourceBitmap.getWidth();
        int originalBitmapHeight = sourceBitmap.getHeight();

        if (originalBitmapWidth >= originalBitmapHeight) {

            int scaledHeight = (originalBitmapHeight * targetFrameWidth) / originalBitmapWidth;

            if (scaledHeight > targetFrameHeight) {
                targetFrameWidth = (targetFrameWidth * targetFrameHeight) / scaledHeight;
            } else {
                targetFrameHeight = scaledHeight;
            }
        } else {
            // Portrait case, mirroring the branch above. Example: a 1080x1500 frame with a
            // 1000x3000 source gives scaledWidth 500, which fits, so the result is 500x1500.
            int scaledWidth = (originalBitmapWidth * targetFrameHeight) / originalBitmapHeight;

            if (scaledWidth > targetFrameWidth) {
                targetFrameHeight = (targetFrameHeight * targetFrameWidth) / scaledWidth;
            } else {
                targetFrameWidth = scaledWidth;
            }
        }

        return Bitmap.createScaledBitmap(sourceBitmap, targetFrameWidth, targetFrameHeight, true);
    }

}
