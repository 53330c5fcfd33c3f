/*
 * Shows the editor's picture scaled to fit its frame, with TextAdd.text over it in a box that a
 * drag moves. The frame is resized to the picture's fitted size, so its drawing cache holds the
 * picture and the text and nothing else. On done, that cache is copied into
 * MediaHelper.overlayBitmap. The text box is built by createTextView, which a subclass can
 * override. adjustLayout keeps the box inside the picture, both after each drag and when the text
 * view reports a new size.
 */
package com.mibebex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.l.AutoResizeTextView;
import com.l.LayoutCallback;
import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

/**
 * Lays the text from TextAdd over the picture, fitted to its box, where a drag moves it; done
 * returns the merged picture through MediaHelper.overlayBitmap.
 */
public class StickerText extends AppCompatActivity implements LayoutCallback {

	FrameLayout editFrame;
	ImageView editImage;
	TextView textView;
	/** Whether a drag moves the text sideways too, or only up and down. */
	boolean dragSideways = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place);
		MediaHelper.setupToolbar(this, "Text");
		editFrame = (FrameLayout) findViewById(R.id.fl_edit);
		editImage = (ImageView) findViewById(R.id.image_edit);
		// The frame is measured only after the first layout pass.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showPicture();
			}
		}, 500);
	}

	/** Fits the picture to the frame, then lays the text over it. */
	void showPicture() {
		Bitmap source = MediaHelper.previewBitmap;
		// Picks the smaller ratio so the whole picture fits. For example, a 1080x1200 frame and a
		// 2000x1000 picture give min(0.54, 1.2) = 0.54, so the picture is shown at 1080x540.
		float scale = Math.min((float) editFrame.getWidth() / source.getWidth(), (float) editFrame.getHeight() / source.getHeight());
		int width = Math.round(source.getWidth() * scale), height = Math.round(source.getHeight() * scale);
		editFrame.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		editImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		editImage.setImageBitmap(source);
		// Must run after the frame sizes are known, since the text box is placed in proportion to
		// them.
		textView = createTextView(width, height);
		textView.setText(TextAdd.text);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setOnTouchListener(new DragListener());
		editFrame.addView(textView);
	}

	/**
	 * Centres a box three quarters wide and a quarter tall, leaving an eighth of the width on each
	 * side and three eighths of the height above and below. For 1080x540, that is an 810x135 box
	 * at (135, 202).
	 */
	TextView createTextView(int width, int height) {
		AutoResizeTextView view = new AutoResizeTextView(this, this);
		view.setTextSize(height / 4f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 3 / 4, height / 4);
		params.leftMargin = width / 8;
		params.topMargin = height * 3 / 8;
		view.setLayoutParams(params);
		return view;
	}

	/** Keeps the text's box inside the picture. */
	@Override
	public void adjustLayout(FrameLayout.LayoutParams params) {
		// Before the frame is measured, its width is 0, so the box is left as it is.
		if (params != null && editFrame.getWidth() > 0) {
			// For example, with a frame 1080 wide and a box 810 wide, the left margin is held
			// within 0..270.
			params.leftMargin = Math.max(0, Math.min(params.leftMargin, editFrame.getWidth() - params.width));
			params.topMargin = Math.max(0, Math.min(params.topMargin, editFrame.getHeight() - params.height));
			textView.setLayoutParams(params);
		}
	}

	@Override
	public void onRelease() {
	}

	/**
	 * Raw screen coordinates are used because the view itself moves, and a position measured
	 * relative to it would shift with every step.
	 */
	class DragListener implements View.OnTouchListener {
		float lastX, lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
				if (dragSideways) {
					params.leftMargin += Math.round(event.getRawX() - lastX);
				}
				params.topMargin += Math.round(event.getRawY() - lastY);
				adjustLayout(params);
			}
			// Updated on every event, including the first touch, so the first move is measured
			// from where the finger went down.
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			editFrame.setDrawingCacheEnabled(true);
			editFrame.buildDrawingCache();
			// The cache is copied before it is destroyed, because the cached bitmap belongs to the
			// view.
			MediaHelper.overlayBitmap = Bitmap.createBitmap(editFrame.getDrawingCache());
			editFrame.destroyDrawingCache();
			setResult(RESULT_OK);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
