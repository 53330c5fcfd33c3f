/*
 * Lets the user place stickers over a preview image and hands the combined picture back to the
 * caller. After onCreate, a delayed task scales MediaHelper.previewBitmap to fit the edit frame,
 * fades it in and adds a first sticker from MediaHelper.stickerBitmap. Each later sticker is added
 * when the sticker library returns RESULT_OK. Selection changes made here turn the previous
 * sticker's edit mode off before turning the new one's on, and two lists track the stickers: one
 * for stacking order, one for hiding. Choosing done captures the edit frame into
 * MediaHelper.overlayBitmap and finishes with RESULT_OK.
 */
package com.mibebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView add_new, hide_show;

    ImageView image_edit;

    FrameLayout fl_edit;

    public String title;
    /**
     * Stickers that the hide/show button acts on; filled in addSticker and trimmed in onDelete.
     */
    ArrayList<StickerView> stickers = new ArrayList<StickerView>();
    /**
     * The same stickers kept in stacking order, the last one being topmost; onTop reorders it and
     * onDelete removes from it.
     */
    private ArrayList<View> stickerViews;
    /**
     * Stays set after a deselecting touch on the image, which only turns its edit mode off.
     */
    private StickerView selectedSticker;

    /**
     * Passed to startActivityForResult for the sticker library; onActivityResult matches the same
     * value as the literal 111.
     */
    public final int requestCode = 111;
    boolean ready = false;
    /**
     * Taken from MediaHelper.previewBitmap in onCreate and read only by getFittedBitmap.
     */
    Bitmap sourceBitmap;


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

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        initViews();
        sourceBitmap = MediaHelper.previewBitmap;
        // The image is laid out from a task posted half a second later rather than here, because
        // getFittedBitmap reads fl_edit's width and height, which are zero until layout has run.
        new Handler().postDelayed(new ShowImageRunnable(), 500);
        // Returning false from this listener lets the touch carry on to the image's normal
        // handling after the deselect.
        image_edit.setOnTouchListener(new EditDeselectListener());

        hide_show.setOnTouchListener(new ItemTouchListener());

    }


    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());
        toolbar.setTitle("Sticker");

        setSupportActionBar(toolbar);

        fl_edit = (FrameLayout) findViewById(R.id.fl_edit);


        add_new = (ImageView) findViewById(R.id.add_new);
        hide_show = (ImageView) findViewById(R.id.hide_show);
        image_edit = (ImageView) findViewById(R.id.image_edit);
        stickerViews = new ArrayList<View>();
        add_new.setOnClickListener(this);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {

            saveAndFinish();

        }


        return super.onOptionsItemSelected(item);

    }

    public void saveAndFinish() {

        // Edit mode is turned off first so the captured frame shows the selected sticker as it
        // looks when not being edited.
        if (selectedSticker != null)
            selectedSticker.setInEdit(false);
        // The result travels through this shared static field; the returned Intent carries no
        // data.
        MediaHelper.overlayBitmap = captureBitmap();

        setResult(RESULT_OK, new Intent());
        finish();

    }

    public Bitmap captureBitmap() {

        fl_edit.postInvalidate();
        // The cache must be enabled and built before getDrawingCache can return the frame's
        // pixels, and it is destroyed once the bitmap has been made from it.
        fl_edit.setDrawingCacheEnabled(true);
        fl_edit.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(fl_edit.getDrawingCache());
        fl_edit.destroyDrawingCache();

        return bmp;

    }

    private void addSticker() {
        final StickerView sticker = new StickerView(this);
        sticker.setImageBitmap(MediaHelper.stickerBitmap);
        // The callbacks refer to this sticker through the captured final variable.
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                stickers.remove(sticker);
                fl_edit.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView e) {
                // Relies on selectedSticker already being set, which addSticker does for the first
                // sticker before any callback can run.
                selectedSticker.setInEdit(false);
                selectedSticker = e;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView e) {
                // Moves the sticker to the end of stickerViews and above the others in fl_edit. If
                // the sticker is already last, both are left as they are.
                int position = stickerViews.indexOf(e);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView stickerView = (StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerView);
                stickerView.bringToFront();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each sticker fills the whole edit frame, and a view added last draws above earlier ones,
        // matching its place at the end of stickerViews.
        fl_edit.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        selectSticker(sticker);
        // Adds the sticker that was just selected, which is this same sticker. The hide/show
        // listener iterates this list, and onDelete removes from it.
        stickers.add(selectedSticker);
    }

    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    class ItemTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing the button hides every sticker and lifting it shows them again, so the bare
            // image is visible while the button is held. Returning true keeps the rest of the
            // gesture coming to this listener.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (StickerView sv : stickers) {
                    sv.showSticker();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (StickerView sv : stickers) {
                    sv.hideSticker();
                }
            }
            return true;
        }
    }

    class EditDeselectListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (selectedSticker != null)
                selectedSticker.setInEdit(false);
            return false;
        }
    }


    class ShowImageRunnable implements Runnable {

        @Override
        public void run() {
            Bitmap bitmap = getFittedBitmap();
            fl_edit.setLayoutParams(new
                    RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            image_edit.setLayoutParams(new
                    FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            image_edit.setImageBitmap(bitmap);
            // Starts fully transparent and fades to opaque over one second.
            image_edit.setAlpha(0f);
            image_edit.setVisibility(View.VISIBLE);
            image_edit.animate().alpha(1).setDuration(1000).start();
            // The first sticker appears as soon as the image is shown, using
            // MediaHelper.stickerBitmap.
            addSticker();


        }


    }


    // Scales the source bitmap to fit inside the edit frame, keeping its aspect ratio.
    public Bitmap getFittedBitmap() {
        // Each branch first scales the bitmap's longer side to the frame, then shrinks to the
        // other limit if it overflows. Example: a 1200x1000 bitmap in a 1080x600 frame gives
        // newHeight = 1000*1080/1200 = 900 > 600, so width = 1080*600/900 = 720 and height = 600,
        // giving 720x600.
        int contWidth = fl_edit.getWidth();
        int contHeight = fl_edit.getHeight();
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int newHeight = (bitmapHeight * contWidth) / bitmapWidth;
            if (newHeight > contHeight) {
                bitmapWidth = (contWidth * contHeight) / newHeight;
                bitmapHeight = contHeight;
            } else {
                bitmapHeight = newHeight;
                bitmapWidth = contWidth;
            }
        } else {
            // The portrait case mirrors the one above: a 1000x2000 bitmap in a 1080x1440 frame
            // gives newWidth = 1000*1440/2000 = 720, which fits, so the result is 720x1440.
            // Integer division truncates, so a side can come out a pixel short.
            int newWidth = (bitmapWidth * contHeight) / bitmapHeight;
            if (newWidth > contWidth) {
                bitmapHeight = (contHeight * contWidth) / newWidth;
                bitmapWidth = contWidth;
            } else {
                bitmapHeight = contHeight;
                bitmapWidth = newWidth;
            }
        }
        return Bitmap.createScaledBitmap(sourceBitmap, bitmapWidth, bitmapHeight,
                true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new:
                // The choice comes back in onActivityResult, where addSticker takes the image from
                // MediaHelper.stickerBitmap.
                startActivityForResult(new Intent(StickerActivity.this, StickerLibrary.class), requestCode);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns add no sticker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    addSticker();
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller gets RESULT_CANCELED unless saveAndFinish has
        // already run.
        finish();
        super.onBackPressed();
    }

    class NavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toolbar navigation behaves exactly like the back key.
            onBackPressed();
        }
    }
}
