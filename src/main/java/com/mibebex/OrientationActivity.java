/*
 * Lets the user rotate and mirror the shared preview bitmap, then hands the result back. onCreate
 * must call initViews before setBitmap, because the FilterManager is created there. After 500 ms
 * the edit frame and image view are sized to the bitmap fitted into the frame. Rotation turns the
 * ImageView itself, while flips toggle flags in the FilterManager and show the bitmap it returns.
 * The done menu item renders the frame, including the view's rotation, into
 * MediaHelper.overlayBitmap and finishes with RESULT_OK.
 */
package com.mibebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

public class OrientationActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

	FilterManager imageEditor;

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_orientation);

		initViews();

		sourceBitmap = MediaHelper.previewBitmap;
		imageEditor.setBitmap(sourceBitmap);

		// computeScaledBitmap reads editFrame's size, which is 0 until layout, so the sizing waits
		// on the main-thread handler.
		new Handler().postDelayed(new LoadImageTask(), 500);

	}

	Toolbar toolbar;
	ImageView rotateLeftView;
	ImageView rotateRightView;
	ImageView flipVerticalView;
	ImageView flipHorizontalView;
	FrameLayout editFrame;
	ImageView editImageView;
	
	public void initViews() {
		imageEditor = new FilterManager(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Orientation");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new BackNavigationListener());

		rotateLeftView = (ImageView) findViewById(R.id.image_rotate_left);
		rotateRightView = (ImageView) findViewById(R.id.image_rotate_right);
		flipHorizontalView = (ImageView) findViewById(R.id.flip_horizontal);
		flipVerticalView = (ImageView) findViewById(R.id.flip_vertical);
		editFrame = (FrameLayout) findViewById(R.id.fl_edit);
		editImageView = (ImageView) findViewById(R.id.image_edit);

		rotateLeftView.setOnClickListener(OrientationActivity.this);
		rotateRightView.setOnClickListener(OrientationActivity.this);
		flipHorizontalView.setOnClickListener(OrientationActivity.this);
		flipVerticalView.setOnClickListener(OrientationActivity.this);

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
		// Items other than done go straight to the superclass; the done item also reaches it after
		// finish has been requested.
		if (id == R.id.action_done) {
			applyAndFinish();
		}

		return super.onOptionsItemSelected(item);
	}

	public void applyAndFinish() {
		MediaHelper.overlayBitmap = captureEditedBitmap();
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Draws editFrame into its drawing cache and builds a new bitmap from it before the cache is
	 * destroyed, so the returned bitmap does not depend on the cache.
	 */
	public Bitmap captureEditedBitmap() {
		editFrame.postInvalidate();
		editFrame.setDrawingCacheEnabled(true);
		editFrame.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(editFrame.getDrawingCache());
		editFrame.destroyDrawingCache();
		return bm;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_rotate_left:
			// Rotation accumulates without wrapping: three left taps give -270 degrees, which
			// looks the same as +90.
			editImageView.setRotation(editImageView.getRotation() - 90);
			break;
		case R.id.image_rotate_right:
			editImageView.setRotation(editImageView.getRotation() + 90);
			break;
		case R.id.flip_horizontal:
			// Each tap toggles the flag, and the view then shows the FilterManager's bitmap in
			// place of the one LoadImageTask set.
			if (imageEditor.isFlipHorizontal()) {
				imageEditor.setFlipHorizontal(false);
			} else {
				imageEditor.setFlipHorizontal(true);
			}
			editImageView.setImageBitmap(imageEditor.getBitmap());
			break;
		case R.id.flip_vertical:
			if (imageEditor.isFlipVertical()) {
				imageEditor.setFlipVertical(false);
			} else {
				imageEditor.setFlipVertical(true);
			}
			editImageView.setImageBitmap(imageEditor.getBitmap());
			break;
		}
	}

	/**
	 * Fits sourceBitmap inside editFrame, keeping its aspect ratio, using integer division.
	 * Example: a 600x900 portrait source in a 720x1000 frame gives a width of 600*1000/900 = 666
	 * and a height of 1000, which already fits.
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

		return Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
	}

	Bitmap sourceBitmap;

	class LoadImageTask implements Runnable {

		@Override
		public void run() {

			Bitmap b = computeScaledBitmap();
			// The frame and image view are shrunk to the fitted size, so a later capture has those
			// dimensions; the view receives the unscaled source and scales it itself.
			editFrame.setLayoutParams(new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight()));
			editImageView.setLayoutParams(new FrameLayout.LayoutParams(b.getWidth(), b.getHeight()));
			editImageView.setImageBitmap(sourceBitmap);
		}

	}

	class BackNavigationListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}

	}
}
