/*
 * Places photos as movable StickerViews over the shared preview bitmap and hands the composed
 * picture back. The background is fitted to the edit frame after 500 ms. Each photo picked from
 * the gallery, and the one in MediaHelper.pickedPhotoUri at start, becomes a sticker. Only one
 * sticker at a time is in edit mode, and the alpha slider acts on that one. stickerViews keeps
 * stacking order and stickers drives hide and show; next renders the frame into
 * MediaHelper.overlayBitmap and finishes with RESULT_OK.
 */
package com.mibebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.peldario.lovevideomaker.R;
import com.utils.BitmapLoader;
import com.utils.MediaHelper;

import java.io.IOException;
import java.util.ArrayList;

public class PhotoActivity extends Activity implements View.OnClickListener {

	Bitmap sourceBitmap;
	LinearLayout bottomBar;
	ImageView hideShowButton;
	ImageView editImageView;
	FrameLayout editFrame;
	ImageView addNewButton;
	SeekBar alphaSeekBar;
	ImageView nextButton;
	ImageView backButton;
	Uri photoUri;
	Bitmap photoBitmap;
	int screenWidth;
	int screenHeight;
	PopupWindow popup;
	String stickerLabel;
	int alphaProgress;
	private StickerView selectedSticker;
	ArrayList<StickerView> stickers = new ArrayList<StickerView>();

	/**
	 * The gallery pick's request code; onActivityResult can use it as a switch case because a
	 * final int field with a constant initializer is a compile-time constant.
	 */
	public final int pickRequestCode = 212;

	private ArrayList<View> stickerViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photo);

		initViews();

		sourceBitmap = MediaHelper.previewBitmap;

		// Deferred because computeScaledBitmap reads editFrame's size, which is 0 until layout.
		new Handler().postDelayed(new LoadPhotoTask(), 500);

		DisplayMetrics metrics = getApplicationContext()
				.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Must follow the metrics above, since screenHeight is passed to BitmapLoader; any sticker
		// is therefore added before the delayed background sizing runs.
		loadSelectedPhoto();

		editImageView.setOnTouchListener(new HideToolbarTouchListener());
		// This touch listener returns true, so it consumes every touch and the button's click
		// listener never fires.
		hideShowButton.setOnTouchListener(new StickerTouchListener());
	}

	public void initViews() {
		stickerViews = new ArrayList<View>();
		alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seek_bar);
		bottomBar = (LinearLayout) findViewById(R.id.bottom);
		addNewButton = (ImageView) findViewById(R.id.add_new);
		hideShowButton = (ImageView) findViewById(R.id.hide_show);
		editFrame = (FrameLayout) findViewById(R.id.fl_edit);
		editImageView = (ImageView) findViewById(R.id.image_edit);
		nextButton = (ImageView) findViewById(R.id.btnNext);
		backButton = (ImageView) findViewById(R.id.btnBack);

		nextButton.setOnClickListener(PhotoActivity.this);
		backButton.setOnClickListener(PhotoActivity.this);
		addNewButton.setOnClickListener(PhotoActivity.this);
		hideShowButton.setOnClickListener(PhotoActivity.this);
	}

	/**
	 * Edit mode is switched off before capture, so the selected sticker is drawn in its normal
	 * state.
	 */
	public void saveAndFinish() {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		MediaHelper.overlayBitmap = captureEditedBitmap();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	public Bitmap captureEditedBitmap() {
		editFrame.postInvalidate();
		editFrame.setDrawingCacheEnabled(true);
		editFrame.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(editFrame.getDrawingCache());
		editFrame.destroyDrawingCache();
		return bm;
	}

	/**
	 * Adds the bitmap as a new sticker filling editFrame, makes it the selected one, and gives it
	 * the remembered alpha.
	 */
	private void addSticker(Bitmap sticker) {
		StickerView stickerView = new StickerView(PhotoActivity.this);
		stickerView.setImageBitmap(sticker);
		stickerView
				.setOperationListener(new StickerView.StickerOperationListener() {
					@Override
					public void onDelete() {
						stickerViews.remove(stickerView);
						stickers.remove(stickerView);
						editFrame.removeView(stickerView);
					}

					@Override
					public void onEdit(StickerView stickerView) {
						// selectedSticker is non-null here, because every sticker is selected as
						// it is added.
						selectedSticker.setInEdit(false);
						selectedSticker = stickerView;
						selectedSticker.setInEdit(true);
					}

					// Moves the sticker to the end of stickerViews and above the others in
					// editFrame.
					@Override
					public void onTop(StickerView stickerView) {
						int currentIndex = stickerViews
								.indexOf(stickerView);
						// Example: with stickerViews [a, b, c], onTop(a) gives [b, c, a] and
						// brings a to the front, while onTop(c) returns at once.
						if (currentIndex == stickerViews.size() - 1) {
							return;
						}
						StickerView stickerTemp = (StickerView) stickerViews
								.remove(currentIndex);
						stickerViews.add(stickerViews.size(), stickerTemp);
						stickerTemp.bringToFront();
					}
				});
		editFrame.addView(stickerView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		stickerViews.add(stickerView);
		selectSticker(stickerView);
		stickerView.setOnTouchListener(new ShowToolbarTouchListener());

		alphaSeekBar.setMax(100);
		// alphaProgress keeps the last slider value, and 0 counts as unset, so a new sticker
		// starts at 100, fully opaque, rather than invisible.
		if (alphaProgress > 0) {
			alphaSeekBar.setProgress(alphaProgress);
		} else {
			alphaSeekBar.setProgress(100);
		}
		alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekListener());
		// An unchanged slider calls no listener, so the new sticker takes the slider's value here.
		selectedSticker.setStickerAlpha(alphaSeekBar.getProgress() / 100.0f);

		// selectedSticker is the new sticker at this point, set by selectSticker.
		stickers.add(selectedSticker);
	}

	/**
	 * Keeps at most one sticker in edit mode by switching the previous one off before the new one
	 * is switched on.
	 */
	private void selectSticker(StickerView stickerView) {
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		selectedSticker = stickerView;
		selectedSticker.setInEdit(true);
	}

	class LoadPhotoTask implements Runnable {

		@Override
		public void run() {

			Bitmap b = computeScaledBitmap();
			editFrame.setLayoutParams(new RelativeLayout.LayoutParams(b
					.getWidth(), b.getHeight()));
			editImageView.setLayoutParams(new FrameLayout.LayoutParams(b
					.getWidth(), b.getHeight()));
			editImageView.setImageBitmap(b);
		}
	}

	/**
	 * Loads the photo from MediaHelper.pickedPhotoUri and adds it as a sticker. The copy gives a
	 * mutable ARGB_8888 bitmap. On an IOException nothing is added.
	 */
	public void loadSelectedPhoto() {
		if (MediaHelper.pickedPhotoUri != null) {
			photoUri = MediaHelper.pickedPhotoUri;
			try {
				photoBitmap = BitmapLoader.loadScaledBitmap(getApplicationContext(),
						photoUri, screenHeight);
				photoBitmap = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
				addSticker(photoBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.add_new:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					pickRequestCode);
			break;
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.btnNext:
			saveAndFinish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case pickRequestCode:
				// The URI is stored in MediaHelper first because loadSelectedPhoto reads it from
				// there; a cancelled pick leaves it unchanged.
				MediaHelper.pickedPhotoUri = data.getData();
				loadSelectedPhoto();
				break;
			}
		}
	}

	/**
	 * Example: a 1000x500 source in a 720x600 frame gives a height of 500*720/1000 = 360 and a
	 * width of 720, which fits, so the second check does not fire.
	 */
	public Bitmap computeScaledBitmap() {
		int frameWidth = editFrame.getWidth();
		int frameHeight = editFrame.getHeight();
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

	// ---------Touch Listeners----------//

	class StickerTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing hides every sticker and releasing shows them again, so the background can
			// be seen alone while the button is held.
			if ((event.getAction()) == MotionEvent.ACTION_UP) {
				for (StickerView sv : stickers) {
					sv.showSticker();
				}
			}
			if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
				for (StickerView sv : stickers) {
					sv.hideSticker();
				}
			}
			return true;
		}
	}

	class HideToolbarTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Touching the background deselects the sticker and hides the bottom bar; returning
			// false leaves the event to the view's own handling.
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			bottomBar.setVisibility(ViewGroup.GONE);
			return false;
		}
	}

	class ShowToolbarTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Touching any sticker brings the bar back, and returning false lets the sticker
			// handle the touch as well.
			bottomBar.setVisibility(ViewGroup.VISIBLE);
			return false;
		}
	}

	// ---------Alpha Seek Bar Listener---//
	class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		/**
		 * Maps progress 0 to 100 onto an alpha of 0 to 1, so 75 becomes 0.75, and remembers the
		 * raw value for the next sticker; the setProgress calls in addSticker arrive here too.
		 */
		@Override
		public void onProgressChanged(SeekBar arg0, int progress,
				boolean arg2) {
			alphaProgress = progress;
			selectedSticker.setStickerAlpha(progress / 100.0f);
		}
	}
}
