/*
 * Shows the shared preview bitmap from MediaHelper in a CropView, which is scaled to fit the root
 * layout once a 500 ms delay has passed. showCropPanel places a floating pair of buttons near a
 * touch point; one crops the CropView and the other resets it. The next button hands the cropped
 * bitmap back through CropState and MediaHelper.overlayBitmap and finishes with RESULT_OK. It does
 * so only if a crop exists now or a file is already in the app's Crops folder; otherwise it shows
 * a hint dialog. A static instance field lets other classes reach the running screen.
 */
package com.mibebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crop.CropState;
import com.crop.CropView;
import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

import java.io.File;

public class FreeCrop extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_free_crop);

        rootLayout = (RelativeLayout) findViewById(R.id.myLayout);
        sourceBitmap = MediaHelper.previewBitmap;

        // The hint dialog is built once here and reused by the next button; its button1 dismisses
        // it.
        dialog = new Dialog(FreeCrop.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_crop, null);
        dialog.setContentView(dialogView);
        View btn = dialogView.findViewById(R.id.button1);
        btn.setOnClickListener(new DismissDialogListener());

        // A static reference so other classes can reach the running crop screen. It is overwritten
        // by each new instance and cleared when that instance is destroyed.
        instance = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        btnContainer = (RelativeLayout) findViewById(R.id.btn_container);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        DisplayMetrics metrics = getApplicationContext()
                .getResources().getDisplayMetrics();
        // These application display metrics replace the window values read just above, and
        // showCropPanel compares touch points against them.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // 64 dp expressed in pixels for this display, for example 128 px at a density of 2.
        dpSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getApplicationContext().getResources().getDisplayMetrics());

        // getScaledBitmap reads rootLayout's size, which stays 0 until the first layout pass, so
        // creating the CropView is deferred out of onCreate.
        new Handler().postDelayed(new LoadCropViewTask(), 500);

        this.findViewById(R.id.btn_cut).setOnClickListener(new CutListener());
        this.findViewById(R.id.btn_undo).setOnClickListener(new UndoListener());
        this.findViewById(R.id.btn_redo).setOnClickListener(new RedoListener());
        this.findViewById(R.id.btnNext).setOnClickListener(new SaveCropListener());
        this.findViewById(R.id.backbtn).setOnClickListener(new BackListener());
        this.findViewById(R.id.btn_erase).setOnClickListener(new ResetCropListener());
    }

    /**
     * Returns the DATA column of the first row the content resolver gives for the URI, or the
     * URI's own path when the query returns no cursor; the cursor is closed after reading.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }

        return path;
    }

    CropView cropView;
    RelativeLayout rootLayout;
    RelativeLayout mainLayout;
    Bitmap sourceBitmap;
    public static FreeCrop instance;
    Dialog dialog;
    View dialogView;

    /**
     * Fit bitmap to destination area
     */
    public Bitmap fitBitmapToArea(Bitmap bitmap, int destHeight, int destWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float ratioW = ((float) destWidth) / bitmapWidth;
        float ratioH = ((float) destHeight) / bitmapHeight;

        // Taking the larger ratio fills the whole destination, and the overflow falls outside it,
        // centred. Example: a 200x100 bitmap into 100x100 gives ratios 0.5 and 1, so the scale is
        // 1 and the draw area is 200x100 at left -50; the middle 100 columns remain. Note that the
        // height parameter comes before the width.
        float scale = Math.max(ratioW, ratioH);

        float scaledWidth = bitmapWidth * scale;
        float scaledHeight = bitmapHeight * scale;

        float paddingLeft = (destWidth - scaledWidth) / 2;
        float paddingTop = (destHeight - scaledHeight) / 2;

        RectF scaledArea = new RectF(paddingLeft, paddingTop, scaledWidth
                + paddingLeft, scaledHeight + paddingTop);

        // The result has the source's config and exactly the requested size; parts of the scaled
        // image outside it are clipped by the canvas.
        Bitmap destBitmap = Bitmap.createBitmap(destWidth, destHeight,
                bitmap.getConfig());
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(bitmap, null, scaledArea, null);

        return destBitmap;
    }

    /**
     * Fits sourceBitmap inside rootLayout, keeping its aspect ratio, in integer pixels. The longer
     * side is matched to the frame first, and the other side is shrunk if it still overflows.
     * Example: 800x600 into a 480x300 frame gives 480x360, which is too tall, so the width becomes
     * 480*300/360 = 400 and the result is 400x300.
     */
    public Bitmap getScaledBitmap() {
        int frameWidth = rootLayout.getWidth();
        int frameHeight = rootLayout.getHeight();

        int scaledWidth = sourceBitmap.getWidth();
        int scaledHeight = sourceBitmap.getHeight();

        if (scaledWidth >= scaledHeight) {
            scaledHeight = scaledHeight * frameWidth / scaledWidth;
            scaledWidth = frameWidth;
            if (scaledHeight > frameHeight) {
                scaledWidth = frameWidth * frameHeight / scaledHeight;
                scaledHeight = frameHeight;
            }
        } else {
            scaledWidth = scaledWidth * frameHeight / scaledHeight;
            scaledHeight = frameHeight;
            if (scaledWidth > frameWidth) {
                scaledHeight = frameHeight * frameWidth / scaledWidth;
                scaledWidth = frameWidth;
            }
        }

        return Bitmap.createScaledBitmap(sourceBitmap,
                scaledWidth, scaledHeight, true);
    }

    public static RectF cropRect = new RectF();

    /**
     * Runs on the main thread through the Handler and builds the CropView from the fitted bitmap;
     * cropView stays null until this has run.
     */
    class LoadCropViewTask implements Runnable {

        @Override
        public void run() {
            Bitmap b = getScaledBitmap();

            cropView = new CropView(getApplicationContext(), b);
            mainLayout.addView(cropView);
        }

    }

    /**
     * The cursor comes from managedQuery, so the activity manages its lifetime;
     * getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent, and the
     * value is read from the first row.
     */
    public String getRealPathFromUri(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    RelativeLayout btnContainer;
    int screenWidth;
    int screenHeight;
    float dpSize;

    /**
     * Shows btnContainer with its top-left corner at the given point, pulled back when the point
     * is near the right or bottom edge. The x threshold scales with the screen width and the y
     * threshold with its height. On a 480x800 screen, x at or past 330 moves left by 200, so 400
     * becomes 200. Y at or past 600 moves up by a fixed 100, so 700 becomes 600.
     */
    public void showCropPanel(int x, int y) {

        btnContainer.setVisibility(RelativeLayout.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();

        if (x >= screenWidth - screenWidth * 150 / 480) {
            x = x - screenWidth * 200 / 480;
        }
        if (y >= screenHeight - screenHeight * 200 / 800) {
            y = y - 100;
        }

        params.leftMargin = x;
        params.topMargin = y;
        btnContainer.setVisibility(RelativeLayout.VISIBLE);
        btnContainer.setLayoutParams(params);
        // The listeners are attached again on every call; button1 applies the crop and button2
        // resets the crop view.
        Button btnCrop = (Button) findViewById(R.id.button1);
        btnCrop.setOnClickListener(new ApplyCropListener());

        Button btnCancel = (Button) findViewById(R.id.button2);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropView.reset();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer crop screen created
        // before this one is destroyed keeps its reference.
        if (instance == this) instance = null;
    }

    public void hideCropPanel() {
        btnContainer.setVisibility(RelativeLayout.GONE);
    }

    class ApplyCropListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Applies the current selection first, then resets the view for the next selection.
            cropView.crop();
            cropView.reset();
        }

    }

    class ResetCropListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
            // A tap before LoadCropViewTask has run finds cropView null and is ignored.
            if (cropView != null) cropView.reset();
        }

    }

    class BackListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            finish();
        }

    }

    class SaveCropListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {

            // The Crops folder lives under external storage, and mkdirs also creates any missing
            // parent folders.
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/" + getPackageName() + "/Crops");
            if (!folder.exists()) {
                folder.mkdirs();

            }

            // File.list returns null when the path is not a readable directory, which counts the
            // same as having no earlier crops.
            String[] earlierCrops = folder.list();
            // Example: with hasCropped false and an empty folder, the hint dialog appears. Once
            // this gate passes, the screen finishes only if cropView exists and yields a cropped
            // bitmap; otherwise the tap has no effect.
            if ((earlierCrops != null && earlierCrops.length > 0) || CropState.hasCropped) {
                if (cropView != null && cropView.getCroppedBitmap() != null) {
                    // The cropped bitmap goes to both CropState and MediaHelper.overlayBitmap,
                    // where the caller reads it after RESULT_OK, because the intent carries no
                    // extras.
                    CropState.croppedBitmap = cropView.getCroppedBitmap();
                    MediaHelper.overlayBitmap = CropState.croppedBitmap;
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // The dialog built in onCreate is shown again, and its button1 listener is
                // replaced with one that dismisses it.
                dialog.show();
                dialog.setContentView(dialogView);
                View btn = dialogView.findViewById(R.id.button1);
                btn.setOnClickListener(new DismissCropDialogListener());
            }
        }

        /**
         * Builds a separate fullscreen hint dialog from a fresh inflation of the same layout; its
         * button closes only that dialog.
         */
        private void showCropDialog() {
            final Dialog hintDialog = new Dialog(FreeCrop.this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            View dialogView = getLayoutInflater().inflate(
                    R.layout.dialog_crop, null);
            hintDialog.show();
            hintDialog.setContentView(dialogView);
            View btn = dialogView.findViewById(R.id.button1);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    hintDialog.dismiss();
                }
            });
        }

        class DismissCropDialogListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }

    }

    class RedoListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
        }
    }

    class UndoListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
        }
    }

    class CutListener implements OnClickListener {
        @Override
        public void onClick(View arg0) {
        }
    }

    /**
     * Dismisses the shared dialog field, so it closes whichever showing of that dialog is current.
     */
    class DismissDialogListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    Bitmap bitmapBuffer;
    Bitmap combine;
    ImageView imageView;
    int counter;
    String path;
}
