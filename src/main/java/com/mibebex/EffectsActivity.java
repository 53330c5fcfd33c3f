/*
 * Shows MediaHelper.previewBitmap fitted into an edit frame and lets the user lay a
 * half-transparent image from the assets' paper or Bokeh folder over it. Both folder listings are
 * read once in onCreate. The paper and design buttons toggle two panels, and opening one closes
 * the other. Each opening rebuilds that panel's thumbnails through a load task that posts one
 * UI-thread runnable per file name. Each thumbnail's tag holds its list index, which the shared
 * click listener uses to load the full asset into effectImage. Done snapshots the frame, preview
 * and overlay together, into MediaHelper.overlayBitmap and finishes with RESULT_OK.
 */
package com.mibebex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EffectsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Screen size in pixels from the default display; screenWidth picks the thumbnail size and the
     * square's size in the thumbnail click listeners.
     */
    DisplayMetrics displayMetrics;
    int screenHeight,screenWidth;
    LinearLayout paperLayout,designLayout;
    private int thumbHeightPx;
    private int thumbWidthPx;

    /**
     * Each folder has one listener shared by all its thumbnails; it tells them apart only by the
     * Integer index stored as the view's tag.
     */
    View.OnClickListener bokehItemListener= new BokehThumbnailListener() ,
                    paperItemListener = new PaperThumbnailListener();


    ImageView paperButton,designButton;

    /**
     * editImage shows the scaled preview and effectImage the chosen overlay; EffectsFadeInRunnable
     * gives both the same size.
     */
    ImageView editImage, effectImage;

    FrameLayout editFrame;

    RelativeLayout paperPanel,designPanel;

    Animation panelAnimation;
    Bitmap originalBitmap;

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
        // requestWindowFeature must come before setContentView, or Android throws once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects);


        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        originalBitmap = MediaHelper.previewBitmap;

        thumbWidthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());
        thumbHeightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());

        initViews();
        String[] paperFiles = null,bokehFiles=null;
        try{
            // The order of these names fixes the thumbnail indices; loadAssetBitmap must be given
            // the same folder strings, "paper" and "Bokeh".
            paperFiles = getAssets().list("paper");
            bokehFiles =getAssets().list("Bokeh");
        }catch(IOException e){
            e.printStackTrace();
        }


        paperNames = Arrays.asList(paperFiles);
        bokehNames = Arrays.asList(bokehFiles);


        // Delayed so editFrame has been laid out and has a nonzero size when scaledBitmap reads
        // it.
        new Handler().postDelayed(new EffectsFadeInRunnable(), 500);

    }

    List<String> paperNames,bokehNames;

    Toolbar toolbar;

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.setTitle("Effects");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new EffectsBackListener());

        paperPanel = (RelativeLayout) findViewById(R.id.rl_paper);
        designPanel = (RelativeLayout)findViewById(R.id.rl_design);

        // Both panels start hidden; the paper and design buttons open them.
        paperPanel.setVisibility(View.GONE);
        designPanel.setVisibility(View.GONE);
        editFrame = (FrameLayout) findViewById(R.id.fl_edit);

        editImage = (ImageView) findViewById(R.id.image_edit);
        effectImage = (ImageView)findViewById(R.id.image_effect);
        paperButton = (ImageView)findViewById(R.id.paper);
        designButton = (ImageView)findViewById(R.id.design);

        paperLayout = (LinearLayout)findViewById(R.id.paper_layout);
        designLayout = (LinearLayout)findViewById(R.id.design_layout);

        paperButton.setOnClickListener(this);
        designButton.setOnClickListener(this);

    }

    public void saveAndFinish() {
        // The frame is captured rather than a single bitmap, so the preview and the overlay above
        // it are saved together at the fitted size.
        MediaHelper.overlayBitmap = captureEditFrame();
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public Bitmap captureEditFrame() {
        editFrame.postInvalidate();
        // The drawing cache is enabled and built just before it is read, so it holds the frame's
        // current rendering, including the latest overlay choice.
        editFrame.setDrawingCacheEnabled(true);
        editFrame.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
        editFrame.destroyDrawingCache();
        return bitmap;
    }

    class BokehThumbnailListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            try {
                // The tag was set to the name's index when the thumbnail was built; the cast
                // unboxes that Integer. The full asset is decoded again here, not reused from the
                // thumbnail.
                Bitmap bmp = loadAssetBitmap("Bokeh",bokehNames.get((int)v.getTag()));
                // fill a screen-width square with the tiled image
                Bitmap canvasBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                Matrix matrix = new Matrix();
                matrix.setTranslate(0f, screenWidth%bmp.getWidth());
                canvas.setMatrix(matrix);
                Paint paint = new Paint();
                BitmapShader fillBMPshader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(fillBMPshader);
                canvas.drawPaint(paint);

                // Half transparency lets the preview in editImage show through the overlay.
                effectImage.setAlpha(0.5f);
                effectImage.setImageBitmap(bmp);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    class PaperThumbnailListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                // Same flow as the Bokeh listener, but indexing paperNames and reading the paper
                // folder.
                Bitmap bmp = loadAssetBitmap("paper",paperNames.get((int)v.getTag()));
                // fill a screen-width square with the tiled image
                Bitmap canvasBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                Matrix matrix = new Matrix();
                matrix.setTranslate(0f, screenWidth % bmp.getWidth());
                canvas.setMatrix(matrix);
                Paint paint = new Paint();
                BitmapShader fillBMPshader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setShader(fillBMPshader);
                canvas.drawPaint(paint);

                effectImage.setAlpha(0.5f);
                effectImage.setImageBitmap(bmp);
            }catch(IOException e){
                e.printStackTrace();
            }
        }

    }


    class EffectsBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class EffectsFadeInRunnable implements Runnable {
        @Override
        public void run() {
            // scaledBitmap depends on editFrame's measured size, which is why this runs after the
            // delay.
            Bitmap bmp = scaledBitmap();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
            editFrame.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
            editImage.setLayoutParams(imageLayoutParams);
            // effectImage gets the same box as the preview, so any overlay covers exactly the
            // picture area that is captured on Done.
            effectImage.setLayoutParams(new FrameLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));


            editImage.setImageBitmap(bmp);
            editImage.setAlpha(0f);
            editImage.setVisibility(View.VISIBLE);
            editImage.animate().alpha(1f).setDuration(1000).start();


        }
    }

    /**
     * Cursors that the thumbnail runnables read and advance; each load task resets its own to 0
     * before posting.
     */
    int paperIndex =0,bokehIndex = 0;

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paper:

                // Tapping an open panel's button closes it with the close animation and clears
                // both highlights.
                if (paperPanel.getVisibility() == View.VISIBLE) {
                    paperButton.setBackgroundResource(R.drawable.ic_paper);
                    designButton.setBackgroundResource(R.drawable.ic_bokeh);
                    paperPanel.setVisibility(View.GONE);
                    panelAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    // The duration is forced to 200 ms, whatever the animation resource declares.
                    panelAnimation.setDuration(200);
                    paperPanel.startAnimation(panelAnimation);
                } else {

                    paperButton.setBackgroundResource(R.drawable.ic_paper_select);
                    designButton.setBackgroundResource(R.drawable.ic_bokeh);

                    // The other panel is hidden at once without animation, so only one panel is
                    // visible at a time.
                    if(designPanel.getVisibility() == View.VISIBLE) {
                        designPanel.setVisibility(View.GONE);
                    }
                    // From Honeycomb on, plain execute runs tasks one at a time; the thread-pool
                    // executor lets this load run alongside other AsyncTasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new PaperLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new PaperLoadTask().execute();
                    // The panel is shown right away while thumbnails arrive; the load task's
                    // dialog is not cancelable and covers the screen meanwhile.
                    paperPanel.setVisibility(View.VISIBLE);

                    panelAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    panelAnimation.setDuration(200);
                    paperPanel.startAnimation(panelAnimation);

                }
                break;

            case R.id.design:

                // Same toggle as the paper case, with the roles of the two panels and icons
                // swapped.
                if (designPanel.getVisibility() == View.VISIBLE) {
                    paperButton.setBackgroundResource(R.drawable.ic_paper);
                    designButton.setBackgroundResource(R.drawable.ic_bokeh);
                    designPanel.setVisibility(View.GONE);
                    panelAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    panelAnimation.setDuration(200);
                    designPanel.startAnimation(panelAnimation);
                } else {

                    paperButton.setBackgroundResource(R.drawable.ic_paper);
                    designButton.setBackgroundResource(R.drawable.ic_bokeh_select);

                    if(paperPanel.getVisibility() == View.VISIBLE) {
                        paperPanel.setVisibility(View.GONE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new BokehLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new BokehLoadTask().execute();
                    designPanel.setVisibility(View.VISIBLE);
                    panelAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    panelAnimation.setDuration(200);
                    designPanel.startAnimation(panelAnimation);

                }
                break;

            default:
                break;

        }
    }

    /**
     * Wrapper layouts of the thumbnails built so far; onPreExecute clears the matching list before
     * each rebuild.
     */
    ArrayList<LinearLayout> bokehLayouts = new ArrayList<LinearLayout>(),
            paperLayouts = new ArrayList<LinearLayout>();

    /**
     * Shared by both load tasks: each task's constructor creates and shows a dialog here, and its
     * onPostExecute dismisses whatever dialog the field then holds.
     */
    ProgressDialog progressDialog;

    private class BokehLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public BokehLoadTask() {

            // The constructor runs inside onClick on the UI thread, so the dialog appears before
            // the task starts.
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... param) {

            loadBokehThumbnails();

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBokehLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            // The old thumbnails are removed first, so reopening the panel does not add
            // duplicates.
            designLayout.removeAllViewsInLayout();
            designLayout.refreshDrawableState();
            bokehLayouts.clear();
        }

        protected void onBokehLoaded(Bitmap result) {
            progressDialog.dismiss();
        }

        protected Bitmap loadBokehThumbnails(Void... param) {
            // The reset makes the posted runnables start from the first name on every load.
            bokehIndex = 0;
            for(int i=0;i<bokehNames.size();i++){

                // Views must be created on the UI thread, so each name becomes one posted
                // runnable. Each runnable takes the next name through bokehIndex rather than the
                // loop's i. The asset decoding inside it also runs on the UI thread.
                runOnUiThread(new BokehThumbnailRunnable());

            }
            return null;
        }

        class BokehThumbnailRunnable implements Runnable{
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams;
                int layoutPadding = 1;
                int thumbSize = 100;
                // Screens up to 720 px wide get 100 px thumbnails; wider ones get 200 px.
                if(screenWidth<=720){//px
                    thumbSize = 100;
                }else{
                    thumbSize = 200;
                }

                LinearLayout layout = new LinearLayout(getApplicationContext());
                // The wrapper is 3 px larger than the picture, with 1 px padding on each side and
                // 2 px margins. Example: a 100 px thumbnail sits in a 103 px box with 101 px
                // inside the padding.
                layoutParams = new LinearLayout.LayoutParams(thumbSize + 3, thumbSize + 3);
                layoutParams.setMargins(2,2,2,2);

                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

                ImageView pic = new ImageView(getApplicationContext());
                pic.setLayoutParams(new ActionBar.LayoutParams(thumbSize,
                        thumbSize));

                pic.setScaleType(ImageView.ScaleType.FIT_XY);

                try {

                    Bitmap bmp = loadAssetBitmap("Bokeh",bokehNames.get(bokehIndex));

                    pic.setImageBitmap(bmp);
                    // The tag is set before the increment, so tag i matches bokehNames.get(i) when
                    // the thumbnail is clicked.
                    pic.setTag(bokehIndex);
                    bokehIndex++;
                    layout.addView(pic);
                    pic.setOnClickListener(bokehItemListener);
                    designLayout.addView(layout);
                    bokehLayouts.add(layout);
                }catch(IOException e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Mirrors BokehLoadTask over paperNames, paperLayout, paperLayouts and paperIndex.
     */
    private class PaperLoadTask extends AsyncTask<Void, Void, Bitmap> {

        public PaperLoadTask() {

            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {

            // Clearing the old thumbnails before new ones are posted keeps one thumbnail per file
            // name.
            paperLayout.removeAllViewsInLayout();
            paperLayout.refreshDrawableState();
            paperLayouts.clear();

        }

        @Override
        protected Bitmap doInBackground(Void... param) {

            loadPaperThumbnails();

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onPaperLoaded(result);
        }

        protected void onPaperLoaded(Bitmap result) {
            progressDialog.dismiss();
        }

        protected Bitmap loadPaperThumbnails(Void... param) {
            paperIndex = 0;
            for(int i=0;i<paperNames.size();i++){

                // One UI-thread runnable per paper name; each one advances paperIndex as it builds
                // its thumbnail.
                runOnUiThread(new PaperThumbnailRunnable());

            }
            return null;
        }

        class PaperThumbnailRunnable implements Runnable{
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams;
                int layoutPadding = 1;
                int thumbSize = 100;
                // Same size rule as the Bokeh thumbnails: up to 720 px wide gives 100 px,
                // otherwise 200 px.
                if(screenWidth<=720){//px
                    thumbSize = 100;
                }else{
                    thumbSize = 200;
                }

                LinearLayout layout = new LinearLayout(getApplicationContext());
                layoutParams = new LinearLayout.LayoutParams(thumbSize + 3, thumbSize + 3);
                layoutParams.setMargins(2,2,2,2);

                layout.setLayoutParams(layoutParams);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

                ImageView pic = new ImageView(getApplicationContext());
                pic.setLayoutParams(new ActionBar.LayoutParams(thumbSize,
                        thumbSize));

                pic.setScaleType(ImageView.ScaleType.FIT_XY);

                try {

                    Bitmap bmp = loadAssetBitmap("paper",paperNames.get(paperIndex));

                    pic.setImageBitmap(bmp);
                    // The tag is stored before paperIndex advances, so it matches the name just
                    // loaded.
                    pic.setTag(paperIndex);
                    paperIndex++;
                    layout.addView(pic);
                    pic.setOnClickListener(paperItemListener);
                    paperLayout.addView(layout);
                    paperLayouts.add(layout);
                }catch(IOException e){
                    e.printStackTrace();
                }

            }
        }
    }

    public Bitmap scaledBitmap() {
        // Aspect-preserving fit of originalBitmap into editFrame. Example: a 3000x4000 image in a
        // 1080x1500 frame first gets height 1500 and width 3000*1500/4000 = 1125. Since 1125 >
        // 1080, the height becomes 1500*1080/1125 = 1440, giving 1080x1440.
        int editWidth = editFrame.getWidth();
        int editHeight = editFrame.getHeight();

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        int newWidth = originalWidth;
        int newHeight = originalHeight;

        // Square images take this branch and are first matched to the frame's width.
        if (originalWidth >= originalHeight) {
            newWidth = editWidth;
            newHeight = originalHeight * newWidth / originalWidth;
            if (newHeight > editHeight) {
                newWidth = newWidth * editHeight / newHeight;
                newHeight = editHeight;
            }
        } else {
            newHeight = editHeight;
            newWidth = originalWidth * newHeight / originalHeight;
            if (newWidth > editWidth) {
                newHeight = newHeight * editWidth / newWidth;
                newWidth = editWidth;
            }
        }

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }

    /**
     * Expects options already holding the image's outWidth and outHeight. Returns a power of two
     * that keeps both decoded dimensions at least the requested size; an image no larger than the
     * request gets 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
        // 图片原始大小
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // 缩放比，2表示缩放为原来的1/2。分辨率为原来的1/4。
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The loop doubles the factor while both halves divided by it still meet the request.
            // Example: 4000x3000 with 500x500 requested has halves 2000 and 1500. The factor goes
            // 1 to 2 to 4, then stops because 1500/4 = 375 < 500. Returning 4 decodes about
            // 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }




    /**
     * Opens "folder/name" under the assets, decodes the whole image at full size and closes the
     * stream. Because the open failure is caught, the declared IOException can only come from
     * close.
     */
    private Bitmap loadAssetBitmap(String path, String fileName) throws  IOException {

        InputStream stream = null;
        try {
            // If opening the asset fails, the exception is caught and stream stays null. The method
            // then tries to decode a null stream rather than throwing.
            stream = this.getAssets().open(path + "/"+ fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        // The stream is closed only after decoding has finished reading it.
        if (stream != null) stream.close();
        return bitmap;
    }
}
