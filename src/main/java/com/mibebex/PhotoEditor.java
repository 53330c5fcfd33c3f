/*
 * Runs the photo-editing screen. It keeps the picture being edited in editBitmap, shows it in
 * editImage inside editFrame, and hands it to separate tool activities through the static
 * MediaHelper.previewBitmap before each launch. onActivityResult takes each tool's output back,
 * mostly from MediaHelper.overlayBitmap and for the rectangle crop from a file at
 * MediaHelper.croppedUri, and some results lead straight into a second tool screen. Crop results
 * are rescaled by scaleBitmapToFit, which also sizes the frame when the picture is first shown.
 * The done action captures editFrame to a PNG, replaces the ImageRegistry entry at
 * MediaHelper.editIndex with that file, and closes the screen.
 */
package com.mibebex;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.peldario.lovevideomaker.R;
import com.media.ImageRegistry;
import com.utils.MediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the tool buttons, and onClick dispatches on the view
 * id.
 */
public class PhotoEditor extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    ImageView tagButton, stickerButton, adjustButton, editButton, splashButton, addPhotoButton, cropButton,
            freeCropButton,
            textButton;
    ImageView filtersButton;
    /**
     * editBitmap is the current working picture and is replaced whole by each accepted tool
     * result; originalBitmap is set to it only when ThumbnailLoader finishes.
     */
    Bitmap editBitmap, originalBitmap;
    int currentMode;
    ArrayList<ImageButton> imageButtons = new ArrayList<>();
    ImageView editButton2;
    InputMethodManager inputMethodManager;
    Animation animation;
    Toolbar toolbar;
    boolean isReady;
    /**
     * One listener is shared by every filter thumbnail; it reads the filter index that each
     * thumbnail stores as its tag.
     */
    View.OnClickListener thumbnailClickListener = new ThumbnailClickListener();
    public boolean hasChanges = false;
    /**
     * downY and touchY hold the vertical touch positions used by TagDragListener. They are fields,
     * so one drag is tracked at a time across all tag views.
     */
    int downY = 0;
    RelativeLayout mainLayout, overlayLayout, filterPanel, framePanel, shapePanel, seekbarPanel;
    ArrayList<LinearLayout> frameLayouts = new ArrayList<>();
    FrameLayout editFrame;
    ImageView editImage;
    LinearLayout filterLayout, bottomLayout;
    FilterManager filterManager;
    int touchY = 0;
    EditText editText;
    PopupWindow popupWindow, stickerPopup;
    Typeface typeface;
    View contentView;
    public String title;
    /**
     * Tag views are looked up in tagViews by the index stored as the clicked view's tag.
     */
    public View.OnClickListener tagDeleteListener = new TagDeleteClickListener();
    int stateCode = 0;
    /**
     * Deleted tags are hidden, not removed, so the positions used as tag indexes stay the same.
     */
    ArrayList<View> tagViews = new ArrayList<>();
    public View.OnTouchListener dragListener = new TagDragListener();
    private ArrayList<View> views;
    /**
     * When set, this sticker view is taken out of edit mode on any touch of the picture and before
     * saving.
     */
    private StickerView editListener;
    private ThumbnailSource thumbnailSource;
    /**
     * These are the request codes for the tool screens; onActivityResult dispatches on them, so
     * each value must stay distinct from the others.
     */
    public final static int REQUEST_TAG = 999;
    public final static int REQUEST_ADJUST = 444;
    public final static int REQUEST_CROP = 888;
    public final static int REQUEST_EFFECTS = 222;
    public final static int REQUEST_FREE_CROP = 114;
    public final static int REQUEST_PICK_PHOTO = 212;
    public final static int REQUEST_ORIENTATION = 777;
    public final static int REQUEST_PHOTO = 666;
    public final static int REQUEST_SPLASH = 555;
    public final static int REQUEST_STICKER = 101;
    public final static int REQUEST_STICKER_LIBRARY = 111;
    public final static int REQUEST_TEXT = 112;
    public final static int REQUEST_STICKER_TEXT = 113;
    public final static int REQUEST_SNAP = 333;
    /**
     * These are pixel sizes from the display metrics; screenWidth decides the thumbnail size in
     * ThumbnailLoader.
     */
    int screenWidth, screenHeight;
    DisplayMetrics displayMetrics;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Sets up a full-screen window that keeps the screen on, wires the views, and schedules the
     * first display of the picture that was passed in through MediaHelper.previewBitmap.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window feature request has to come before setContentView, because Android rejects
        // feature requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crown_editor);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        views = new ArrayList<View>();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        initViews();
        // The launching screen must have stored the picture in MediaHelper.previewBitmap before
        // starting this activity; nothing is read from the intent.
        editBitmap = MediaHelper.previewBitmap;
        filterManager = new FilterManager(this);
        // scaleBitmapToFit reads the measured size of editFrame's parent, which is known only
        // after the first layout pass, so the reveal is posted with a delay instead of running
        // here.
        new Handler().postDelayed(new InitialRevealRunnable(), 500);
        filterPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        shapePanel.setVisibility(View.GONE);
        seekbarPanel.setVisibility(View.GONE);
        // A touch on the picture only ends sticker editing; the listener does not consume the
        // event.
        editImage.setOnTouchListener(new EditTouchListener());

    }

    /**
     * Finds the toolbar, frame, image, panels and tool buttons, and registers the activity as the
     * click listener for the ten tool buttons so that onClick can tell them apart by id.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Photo Editor");

        setSupportActionBar(toolbar);
        // The toolbar's navigation arrow acts like the back key and leaves without going through
        // saveAndFinish.
        toolbar.setNavigationOnClickListener(new BackClickListener());

        mainLayout = (RelativeLayout) findViewById(R.id.main);
        editFrame = (FrameLayout) findViewById(R.id.fl_edit);
        editImage = (ImageView) findViewById(R.id.image_edit);
        filterPanel = (RelativeLayout) findViewById(R.id.rl_filter);
        framePanel = (RelativeLayout) findViewById(R.id.rl_frame);
        shapePanel = (RelativeLayout) findViewById(R.id.rl_shape);
        seekbarPanel = (RelativeLayout) findViewById(R.id.rl_seekbar);
        tagButton = (ImageView) findViewById(R.id.tag);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        editButton = (ImageView) findViewById(R.id.edit);

        adjustButton = (ImageView) findViewById(R.id.adjust);
        splashButton = (ImageView) findViewById(R.id.splash);
        addPhotoButton = (ImageView) findViewById(R.id.add_photo);
        cropButton = (ImageView) findViewById(R.id.cropper);
        freeCropButton = (ImageView) findViewById(R.id.free_crop);
        filtersButton = (ImageView) findViewById(R.id.my_filters);
        textButton = (ImageView) findViewById(R.id.mytext);

        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);

        tagButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        splashButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        freeCropButton.setOnClickListener(this);
        filtersButton.setOnClickListener(this);
        textButton.setOnClickListener(this);


    }

    /**
     * Every tool button except add_photo first publishes editBitmap to MediaHelper.previewBitmap,
     * because the intents carry no extras. It then starts its screen for a result with a slide-up
     * transition.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.free_crop:
                MediaHelper.previewBitmap = editBitmap;
                Intent free = new Intent(PhotoEditor.this, FreeCrop.class);
                startActivityForResult(free, REQUEST_FREE_CROP);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.cropper:
                MediaHelper.previewBitmap = editBitmap;
                Intent crop = new Intent(PhotoEditor.this, MainCroper.class);
                startActivityForResult(crop, REQUEST_CROP);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.my_filters:
                MediaHelper.previewBitmap = editBitmap;
                Intent filter = new Intent(PhotoEditor.this, EffectsActivity.class);
                startActivityForResult(filter, REQUEST_EFFECTS);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;

            // tag and mytext open the same TextAdd screen. Only the request code differs, and
            // onActivityResult uses it to choose the follow-up screen, SnapActivity or
            // StickerText.
            case R.id.tag:
                MediaHelper.previewBitmap = editBitmap;
                Intent tag = new Intent(PhotoEditor.this, TextAdd.class);
                startActivityForResult(tag, REQUEST_TAG);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.mytext:
                MediaHelper.previewBitmap = editBitmap;
                Intent text = new Intent(PhotoEditor.this, TextAdd.class);
                startActivityForResult(text, REQUEST_TEXT);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            // The sticker library is the first of two steps; its result opens StickerActivity.
            case R.id.sticker:
                MediaHelper.previewBitmap = editBitmap;
                Intent sticker = new Intent(PhotoEditor.this, StickerLibrary.class);
                startActivityForResult(sticker, REQUEST_STICKER_LIBRARY);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.splash:
                MediaHelper.previewBitmap = editBitmap;

                Intent splash = new Intent(PhotoEditor.this, SplashActivity.class);
                startActivityForResult(splash, REQUEST_SPLASH);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.edit:
                MediaHelper.previewBitmap = editBitmap;

                Intent edit = new Intent(PhotoEditor.this, OrientationActivity.class);
                startActivityForResult(edit, REQUEST_ORIENTATION);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            case R.id.adjust:
                MediaHelper.previewBitmap = editBitmap;

                Intent adjust = new Intent(PhotoEditor.this, AdjustActivity.class);
                startActivityForResult(adjust, REQUEST_ADJUST);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            // Opens the system image picker. previewBitmap is published later, when the pick
            // result arrives and just before PhotoActivity starts.
            case R.id.add_photo:

                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                i.setType("image/*");
                startActivityForResult(i,
                        REQUEST_PICK_PHOTO);
                break;
        }


    }





    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {

            saveAndFinish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only RESULT_OK is handled, so a cancelled tool leaves editBitmap and the display as they
     * were. Most cases adopt MediaHelper.overlayBitmap as the new editBitmap. REQUEST_PICK_PHOTO,
     * REQUEST_TAG, REQUEST_TEXT and REQUEST_STICKER_LIBRARY instead start a second screen, whose
     * own result is handled here later.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {
                    case REQUEST_PICK_PHOTO:
                        // The picked image's URI is stored in MediaHelper.pickedPhotoUri before
                        // PhotoActivity starts, alongside the current editBitmap.
                        MediaHelper.pickedPhotoUri = data.getData();
                        MediaHelper.previewBitmap = editBitmap;
                        Intent addImage = new Intent(PhotoEditor.this, PhotoActivity.class);
                        startActivityForResult(addImage, REQUEST_PHOTO);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        break;
                    case REQUEST_PHOTO:
                        editBitmap = MediaHelper.overlayBitmap;

                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_CROP:
                        // The rectangular crop result is read from the file at
                        // MediaHelper.croppedUri, while the other tools return
                        // MediaHelper.overlayBitmap.
                        editBitmap = BitmapFactory.decodeFile(MediaHelper.croppedUri.getPath());
                        // Crops change the picture's size, so the bitmap is rescaled to the
                        // display area and both editFrame and editImage are resized to match. The
                        // other tools keep the existing frame size.
                        editBitmap = scaleBitmapToFit();
                        editFrame.setLayoutParams(new RelativeLayout.LayoutParams(editBitmap.getWidth(), editBitmap.getHeight()));
                        editImage.setLayoutParams(new FrameLayout.LayoutParams(editBitmap.getWidth(), editBitmap.getHeight()));
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_EFFECTS:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_SPLASH:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    // This is the second step of the tag flow. The TextAdd result itself is not
                    // shown; the current editBitmap goes to SnapActivity, and its REQUEST_SNAP
                    // result is what replaces the picture.
                    case REQUEST_TAG:
                        MediaHelper.previewBitmap = editBitmap;
                        Intent tag = new Intent(PhotoEditor.this, SnapActivity.class);
                        startActivityForResult(tag, REQUEST_SNAP);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        break;
                    // Text follows the same two-step pattern: the REQUEST_STICKER_TEXT result from
                    // StickerText is what replaces the picture.
                    case REQUEST_TEXT:
                        MediaHelper.previewBitmap = editBitmap;
                        Intent text = new Intent(PhotoEditor.this, StickerText.class);
                        startActivityForResult(text, REQUEST_STICKER_TEXT);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        break;
                    case REQUEST_STICKER_LIBRARY:
                        MediaHelper.previewBitmap = editBitmap;
                        Intent sticker = new Intent(PhotoEditor.this, StickerActivity.class);
                        startActivityForResult(sticker, REQUEST_STICKER);
                        overridePendingTransition(R.anim.slide_up, R.anim.stay);
                        break;
                    case REQUEST_STICKER:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_STICKER_TEXT:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_ADJUST:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_ORIENTATION:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_FREE_CROP:
                        editBitmap = MediaHelper.overlayBitmap;
                        // The free-crop result arrives through overlayBitmap. It is assigned to
                        // editBitmap first because scaleBitmapToFit reads that field.
                        editBitmap = scaleBitmapToFit();
                        editFrame.setLayoutParams(new RelativeLayout.LayoutParams(editBitmap.getWidth(), editBitmap.getHeight()));
                        editImage.setLayoutParams(new FrameLayout.LayoutParams(editBitmap.getWidth(), editBitmap.getHeight()));
                        editImage.setImageBitmap(editBitmap);
                        break;
                    case REQUEST_SNAP:
                        editBitmap = MediaHelper.overlayBitmap;
                        editImage.setImageBitmap(editBitmap);
                        break;

                }
                break;
        }
    }

    /**
     * Renders editFrame, with everything drawn inside it, through the view drawing cache. The
     * capture therefore has the frame's on-screen size rather than editBitmap's size, and the
     * bitmap is taken from the cache before the cache is turned off and destroyed.
     */
    public Bitmap captureEditArea() {
        editFrame.postInvalidate();
        editFrame.setDrawingCacheEnabled(true);
        editFrame.buildDrawingCache();
        Bitmap cropBitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
        editFrame.setDrawingCacheEnabled(false);
        editFrame.destroyDrawingCache();
        return cropBitmap;
    }

    /**
     * Returns a copy of editBitmap scaled to fit inside editFrame's area with its aspect ratio kept.
     * Callers must assign editBitmap first and then reassign the result, as the crop results do.
     * Example with a 1080x1200 area: a 2000x1000 bitmap becomes 1080x540, and a 1000x2000 bitmap
     * becomes 600x1200.
     */
    public Bitmap scaleBitmapToFit() {

        // The area that holds editFrame, since the frame itself is shrunk to the last picture.
        int cw = ((View) editFrame.getParent()).getWidth();
        int ch = ((View) editFrame.getParent()).getHeight();
        int w = editBitmap.getWidth();
        int h = editBitmap.getHeight();
        int newWidth;
        // Wide or square pictures are fitted to the width first. If the height then exceeds the
        // area, the width is shrunk so that the height becomes ch. Example with a 1080x500 area
        // and a 2000x1000 bitmap: fittedHeight is 540, which is above 500, so newWidth is
        // 1080*500/540 = 1000 and the result is 1000x500.
        if (w >= h) {
            int fittedHeight = h * cw / w;
            if (fittedHeight > ch) {
                newWidth = cw * ch / fittedHeight;
            } else {
                ch = fittedHeight;
                newWidth = cw;
            }
        } else {
            // Tall pictures are fitted to the height first, then to the width if they are too
            // wide. Example with a 500x1200 area and a 1000x2000 bitmap: newWidth is 600, which is
            // above 500, so ch becomes 1200*500/600 = 1000 and the result is 500x1000. Integer
            // division rounds down, so a side can come out a pixel short.
            newWidth = w * ch / h;
            if (newWidth > cw) {
                ch = ch * cw / newWidth;
                newWidth = cw;
            }
        }
        // ch is reused as the output height, and the last argument turns on filtering for smoother
        // scaling.
        return Bitmap.createScaledBitmap(editBitmap, newWidth, ch, true);

    }

    /**
     * Shows the picture for the first time. The scaled copy is used only for its size, which sizes
     * editFrame and editImage, while editImage is given editBitmap itself. The image then fades in
     * from transparent to opaque over one second.
     */
    class InitialRevealRunnable implements Runnable {

        public void run() {
            Bitmap bitmap = scaleBitmapToFit();
            editFrame.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            editImage.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            editImage.setImageBitmap(editBitmap);
            // FilterManager receives the unscaled editBitmap as the base for its filters.
            filterManager.setBitmap(editBitmap);
            editImage.setAlpha(0f);
            editImage.setVisibility(View.VISIBLE);
            editImage.animate().alpha(1f).setDuration(1000).start();
        }
    }

    // This method is for saving the bitmap
    public void saveAndFinish() {
        // Saves the edited picture and closes the screen. Sticker editing is ended first, so the
        // capture is taken with the sticker view out of edit mode.
        if (editListener != null) {
            editListener.setInEdit(false);
        }
        // The capture is also left in MediaHelper.overlayBitmap as the shared result.
        MediaHelper.overlayBitmap = captureEditArea();

        final File file;
        FileOutputStream out;
        try {
            // The output name is derived from MediaHelper.editIndex, so each slot writes its own
            // file under the app folder's edittmp directory. Any failure to open the file ends the
            // save silently, without finishing the screen.
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername) + "/edittmp", MediaHelper.editIndex + "s.png");
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            // PNG is lossless, so the quality value of 100 has no effect. Any exception while
            // writing ends the method with the screen left open and the registry unchanged.
            MediaHelper.overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ImageRegistry.selectedUris.remove(MediaHelper.editIndex);
                    ImageRegistry.selectedUris.add(MediaHelper.editIndex, "file://" + file);
                    onBackPressed();

                }
            }, 100);

        } catch (Exception e) {
        }
    }

    /**
     * Each thumbnail's tag holds its filter index as an Integer, which is read back through
     * toString and parseInt. FilterManager applies that filter and the result is shown, while
     * editBitmap is left unchanged. A later save captures whatever is on screen.
     */
    class ThumbnailClickListener implements View.OnClickListener {
        public void onClick(View v) {

                filterManager.applyFilter(Integer.parseInt(v.getTag().toString()));
                editImage.setImageBitmap(filterManager.getFilteredBitmap());

        }
    }

    /**
     * Defers to the default back handling, which finishes the activity; saveAndFinish closes the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Rebuilds the row of filter thumbnails. The row is cleared on the UI thread, then
     * doInBackground fetches each thumbnail from thumbnailSource off that thread and posts the
     * view creation back with runOnUiThread, because views may be changed only on the UI thread.
     * When it finishes, originalBitmap is set to the current editBitmap.
     */
    private class ThumbnailLoader extends AsyncTask<Void, Void, Bitmap> {

        Bitmap bitmap;

        public ThumbnailLoader(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        protected void onPreExecute() {
            filterLayout.removeAllViewsInLayout();
            filterLayout.refreshDrawableState();
        }

        protected void onPostExecute(Bitmap result) {
            onLoaded(result);
        }

        protected Bitmap loadThumbnails(Void... unused) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Exactly 19 thumbnails are built, with indexes 0 to 18. Each index becomes the view's
            // tag and so the filter number passed to FilterManager.applyFilter.
            for (int i = 0; i < 19; i++) {
                final Bitmap bitmap = thumbnailSource.getThumbnail(i);
                // A final copy of i is needed because the Runnable runs later and can capture only
                // effectively final locals.
                final int index = i;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                        // larger thumbnails on wide screens
                        int size = 100;
                        // Example: on a 1080-pixel-wide screen the image is 200x200 in a 203x203
                        // container with 1 px padding and 2 px margins. At 720 pixels or less it
                        // is 100x100 in a 103x103 container.
                        if (screenWidth > 720)
                        {
                            size = 200;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size + 3, size + 3);
                        params.setMargins(2, 2, 2, 2);
                        linearLayout.setLayoutParams(params);
                        linearLayout.setGravity(Gravity.CENTER);
                        linearLayout.setPadding(1, 1, 1, 1);

                        ImageView imageView = new ImageView(getApplicationContext());
                        imageView.setLayoutParams(new ActionBar.LayoutParams(size, size));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmap);
                        imageView.setTag(index);
                        linearLayout.addView(imageView);
                        imageView.setOnClickListener(thumbnailClickListener);
                        filterLayout.addView(linearLayout);
                    }

                });
            }
            // No bitmap is produced; onPostExecute passes null to onLoaded, which does not use it.
            return null;
        }

        protected void onLoaded(Bitmap result) {
            originalBitmap = editBitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadThumbnails(params);
        }
    }

    /**
     * Asks for confirmation before deleting. On Yes, the tag view at the clicked view's tag index
     * is hidden; No or dismissing the dialog leaves it as it is.
     */
    class TagDeleteClickListener implements View.OnClickListener {
        public void onClick(final View v) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            tagViews.get(Integer.parseInt(v.getTag().toString())).setVisibility(View.GONE);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoEditor.this);
            builder.setMessage("Delete this TAG?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        }

    }

    /**
     * Drags a tag view up or down inside its FrameLayout by changing its top margin. The view's
     * layout params must be FrameLayout params, or the cast fails.
     */
    class TagDragListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {

            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) v.getLayoutParams();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchY = (int) motionEvent.getY();
                    downY = touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchY = (int) motionEvent.getY();
                    // getY is relative to the view itself, so each move adds the finger's offset
                    // from where it went down, and the view follows the finger.
                    param.topMargin += touchY - downY;
                    // The left margin is forced to 0 on every move, so tags stay at the left edge
                    // and move only vertically. Example: a touch down at y=40 followed by a move
                    // at y=55 adds 15 to topMargin.
                    param.leftMargin = 0;
                    v.setLayoutParams(param);
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what lets the view receive the later
            // move events of the gesture.
            return true;
        }
    }

    class EditTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (editListener != null) {
                editListener.setInEdit(false);
            }
            return false;
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

}
