/*
 * Shows MediaHelper.previewBitmap fitted to the edit frame and lets the user pick one of four
 * tools. Each tool pick resets one shared seek bar, sets adjustMode and builds a new
 * ImageAdjuster. Each release of the bar starts an AdjustTask, which runs applyAdjustment in the
 * background and then shows MediaHelper.resultBitmap. The toolbar's back arrow leaves without
 * setting a result.
 */
package com.mibebex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

/**
 * Editing screen that applies one of four adjustments to MediaHelper.previewBitmap and, on Done,
 * hands back a capture of the edit frame through MediaHelper.overlayBitmap.
 */
public class AdjustActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Unscaled source, read from MediaHelper.previewBitmap in onCreate; scaledBitmap takes its
     * dimensions and pixels from here.
     */
    Bitmap originalBitmap;


    ImageView editImage;


    /**
     * Its size is set to the scaled image in FadeInImageRunnable, and captureEditFrame snapshots
     * it, so the saved overlay has exactly that size.
     */
    FrameLayout editFrame;


    /**
     * Holds the shared seek bar; any tool button shows it and bright_close hides it again.
     */
    LinearLayout brightnessPanel;


    ImageView brightnessButton;


    ImageView contrastButton;


    ImageView saturationButton;





    /**
     * One bar for all four tools; each tool pick resets its range and centre (0..100 at 50, or
     * 0..512 at 256 for saturation).
     */
    SeekBar brightSeekBar;


    ImageView brightClose;

    /**
     * 1 brightness, 2 contrast, 3 saturation, 4 sharpen; it is 0 until a tool is picked, and then
     * applyAdjustment changes nothing.
     */
    int adjustMode;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires requestWindowFeature before any content is added, so it must stay ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_adjust);
        initViews();

        originalBitmap = MediaHelper.previewBitmap;
        // resultBitmap starts as the unedited preview, so it holds an image before the first
        // adjustment replaces it.
        MediaHelper.resultBitmap = originalBitmap;

        // editFrame has width and height 0 until layout has run; the delay lets a layout pass
        // happen before scaledBitmap reads them.
        new Handler().postDelayed(new FadeInImageRunnable(), 500);

    }


    Toolbar toolbar;





    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setTitle("Adjust");

        setSupportActionBar(toolbar);
        // onBackPressed finishes without setResult, so the caller gets the default RESULT_CANCELED
        // and MediaHelper.overlayBitmap is left as it was.
        toolbar.setNavigationOnClickListener(new AdjustBackListener());

        brightnessPanel = (LinearLayout) findViewById(R.id.rl_bightness);
        // Hidden at start, so the bar cannot be released before a tool has set adjustMode and
        // adjuster.
        brightnessPanel.setVisibility(View.GONE);

        brightClose = (ImageView) findViewById(R.id.bright_close);
        editFrame = (FrameLayout) findViewById(R.id.fl_edit);
        editImage = (ImageView) findViewById(R.id.image_edit);
        brightnessButton = (ImageView) findViewById(R.id.brightness);
        contrastButton = (ImageView) findViewById(R.id.contrast);
        saturationButton = (ImageView) findViewById(R.id.saturation);
        sharpenButton = (ImageView) findViewById(R.id.sharpen);
        brightSeekBar = (SeekBar) findViewById(R.id.bright_seek_bar);

        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        sharpenButton.setOnClickListener(this);

        brightClose.setOnClickListener(this);


        brightSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_done) {
            saveAndFinish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * save the result and finish
     */
    public void saveAndFinish() {
        // The frame is captured rather than resultBitmap, so the saved image is what is on screen
        // at the fitted size, not the full-resolution adjusted bitmap.
        MediaHelper.overlayBitmap = captureEditFrame();

        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public Bitmap captureEditFrame() {
        editFrame.postInvalidate();
        // The drawing cache is enabled and built just before it is read, so getDrawingCache holds
        // the frame's current rendering, including the latest adjustment.
        editFrame.setDrawingCacheEnabled(true);
        editFrame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
        editFrame.destroyDrawingCache();
        return bitmap;
    }

    class FadeInImageRunnable implements Runnable {
        @Override
        public void run() {
            Bitmap bmp = scaledBitmap();
            // Frame and image both take the scaled bitmap's exact size, so the frame has no empty
            // border around the picture and the capture matches it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
            editFrame.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
            editImage.setLayoutParams(imageLayoutParams);
            editImage.setImageBitmap(bmp);
            // Starts fully transparent and animates to opaque over 1000 ms for a fade-in.
            editImage.setAlpha(0f);
            editImage.setVisibility(View.VISIBLE);
            editImage.animate().alpha(1f).setDuration(1000).start();
        }
    }

    /**
     * get the bitmap max-fit edit view size
     */
    public Bitmap scaledBitmap() {
        // Fits originalBitmap inside editFrame keeping its aspect ratio. Its longer side first
        // takes the frame's matching dimension; both sides then shrink if the other side
        // overflows. Example: a 4000x3000 image in a 1080x600 frame first becomes 1080x810. Since
        // 810 > 600, the width becomes 1080*600/810 = 800, giving 800x600. Integer division rounds
        // down.
        int frameWidth = editFrame.getWidth();
        int frameHeight = editFrame.getHeight();
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();

        int newWidth = imageWidth;
        int newHeight = imageHeight;

        // A square image takes this branch and fills the frame's width first.
        if (imageWidth >= imageHeight) {
            newWidth = frameWidth;
            newHeight = imageHeight * newWidth / imageWidth;
            if (newHeight > frameHeight) {
                newWidth = newWidth * frameHeight / newHeight;
                newHeight = frameHeight;
            }
        } else {
            // Example: a 3000x4000 image in a 1080x1200 frame gets height 1200 and width
            // 3000*1200/4000 = 900, which fits, so no second step.
            newHeight = frameHeight;
            newWidth = imageWidth * newHeight / imageHeight;
            if (newWidth > frameWidth) {
                newHeight = newHeight * frameWidth / newWidth;
                newWidth = frameWidth;
            }
        }

        return Bitmap.createScaledBitmap(originalBitmap,
                newWidth, newHeight, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing only hides the panel and clears the highlights; adjustMode, adjuster and the
            // image on screen stay as they were.
            case R.id.bright_close:
                brightnessButton.setBackgroundResource(R.drawable.ic_brighness);
                contrastButton.setImageResource(R.drawable.ic_contras);
                sharpenButton.setImageResource(R.drawable.ic_sharpness);
                saturationButton.setImageResource(R.drawable.ic_saturation);
                brightnessPanel.setVisibility(View.GONE);
                break;
            case R.id.brightness:

                brightnessButton.setBackgroundResource(R.drawable.ic_brighness_select);
                contrastButton.setImageResource(R.drawable.ic_contras);
                sharpenButton.setImageResource(R.drawable.ic_sharpness);
                saturationButton.setImageResource(R.drawable.ic_saturation);

                brightnessPanel.setVisibility(View.VISIBLE);
                // Every tool case follows the same steps: highlight its own icon, reset the other
                // three, show the panel, set the mode, reset the bar and build a new adjuster.
                adjustMode = 1;

                brightSeekBar.setMax(100);
                // setProgress from code only fires onProgressChanged, which is empty, so resetting
                // the bar runs no adjustment.
                brightSeekBar.setProgress(50);

                adjuster = new ImageAdjuster(this);

                break;

            case R.id.contrast:

                brightnessButton.setBackgroundResource(R.drawable.ic_brighness);
                contrastButton.setImageResource(R.drawable.ic_contras_select);
                sharpenButton.setImageResource(R.drawable.ic_sharpness);
                saturationButton.setImageResource(R.drawable.ic_saturation);

                brightnessPanel.setVisibility(View.VISIBLE);
                adjustMode = 2;

                brightSeekBar.setMax(100);
                brightSeekBar.setProgress(50);

                adjuster = new ImageAdjuster(this);

                break;
            case R.id.saturation:

                brightnessButton.setBackgroundResource(R.drawable.ic_brighness);
                contrastButton.setImageResource(R.drawable.ic_contras);
                sharpenButton.setImageResource(R.drawable.ic_sharpness);
                saturationButton.setImageResource(R.drawable.ic_saturation_select);

                brightnessPanel.setVisibility(View.VISIBLE);
                adjustMode = 3;

                // The max is raised before the progress is set. In the reverse order, a bar still
                // at max 100 would clamp 256 down to 100.
                brightSeekBar.setMax(512);
                brightSeekBar.setProgress(256);

                adjuster = new ImageAdjuster(this);

                break;
            case R.id.sharpen:

                brightnessButton.setBackgroundResource(R.drawable.ic_brighness);
                contrastButton.setImageResource(R.drawable.ic_contras);
                sharpenButton.setImageResource(R.drawable.ic_sharpness_select);
                saturationButton.setImageResource(R.drawable.ic_saturation);

                brightnessPanel.setVisibility(View.VISIBLE);
                adjustMode = 4;

                brightSeekBar.setMax(100);
                brightSeekBar.setProgress(50);

                adjuster = new ImageAdjuster(this);

                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // An adjustment runs once per touch, on release, with the final position; dragging alone
        // recomputes nothing.
        new AdjustTask(seekBar.getProgress()).execute();
    }

    ImageView sharpenButton;

    /**
     * Replaced on every tool pick; applyAdjustment calls it on AdjustTask's background thread.
     */
    ImageAdjuster adjuster;

    /**
     * Runs inside doInBackground, and the mode picks the adjuster call. The raw progress is passed
     * through except for saturation.
     */
    public void applyAdjustment(int adjustValue) {
        switch (adjustMode) {
            case 1:
                MediaHelper.resultBitmap = adjuster.adjustBrightness(adjustValue);
                break;

            case 2:
                MediaHelper.resultBitmap = adjuster.adjustContrast(adjustValue);
                break;

            case 3:
                // Maps progress 0..512 to a factor 0..2: the default 256 gives 1.0, and 384 gives
                // 1.5.
                MediaHelper.resultBitmap = adjuster.adjustSaturation(adjustValue / 256.0f);
                break;
            case 4:
                MediaHelper.resultBitmap = adjuster.sharpen(adjustValue);
                break;

            default:
                break;
        }
    }

    class AdjustBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Runs applyAdjustment off the UI thread behind a modal dialog. The result is passed through
     * MediaHelper.resultBitmap rather than the task's return value, which is always null.
     */
    private class AdjustTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The progress captured at release; a later release starts a separate task with its own
         * value.
         */
        int adjustValue;
        ProgressDialog progressDialog;

        public AdjustTask(int adjustValue) {
            this.adjustValue = adjustValue;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work starts. Because it cannot be
            // cancelled or dismissed by outside touches, the bar cannot be released again until
            // showResult dismisses it.
            progressDialog = new ProgressDialog(AdjustActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... param) {

            applyAdjustment(adjustValue);

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        protected void showResult(Bitmap result) {
            // Reads the shared resultBitmap written by applyAdjustment; onPostExecute runs on the
            // UI thread only after doInBackground has returned.
            editImage.setImageBitmap(MediaHelper.resultBitmap);
            progressDialog.dismiss();

        }

    }

}
