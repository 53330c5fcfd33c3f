/*
 * Renders each uri in ImageRegistry.selectedUris into a square JPEG on a background task, then
 * cycles those frames in the preview on a Handler. Each frame gets the MediaHelper filter, and the
 * theme image is drawn above it. A progress dialog blocks the screen until PrepareFramesTask
 * finishes. Its onPostExecute sets frameCount, builds the time, filter and music panels and starts
 * the preview, so any restartPreview before that returns early on a zero count. Music comes from a
 * looping MediaPlayer built when the audio picker returns. Pausing, resuming and the public
 * setters stop and restart the slides and the music together.
 */
package com.peldario.lovevideomaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.media.ImageRegistry;
import com.utils.BitmapLoader;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;
import com.valbefen.ImageFilters;
import com.zalreren.FilterPreview;
import com.zalreren.MusicPreview;
import com.zalreren.TimePreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the chosen photos as a slideshow: one square frame each, shown for the slide time with the
 * chosen filter, under the chosen theme frame, with the chosen music. The panel below the preview
 * sets the slide time, the filter or the music.
 */
public class peldario_VideoMakerActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Side in pixels of every prepared frame, and also the size limit passed to BitmapLoader.
	 */
	private static final int FRAME_SIZE = 480;
	/**
	 * The two request codes let onActivityResult tell the audio picker's answer from the theme
	 * screen's.
	 */
	private static final int REQUEST_AUDIO = 31;
	private static final int REQUEST_THEME = 32;

	ImageView slideView, themeView;
	FrameLayout panel;
	View timeView, filterView, musicView;
	MusicPreview musicPreview;
	/**
	 * Holds the frames 0.jpg up to frameCount-1.jpg that the task writes.
	 */
	File frameFolder;
	/**
	 * Stays 0 until the task finishes, and also stays 0 if no photo could be loaded. In both cases
	 * restartPreview shows nothing.
	 */
	int frameCount;
	/**
	 * Index of the frame the runnable shows next, wrapped modulo frameCount.
	 */
	int slideIndex;
	/**
	 * Milliseconds each slide stays on screen, 2000 until the time panel sets another value.
	 */
	long slideMillis = 2000;
	Handler handler = new Handler();
	/**
	 * A single instance, so that removeCallbacks in stopPreview can find and cancel it.
	 */
	Runnable showSlide = new ShowSlideRunnable();
	MediaPlayer player;
	/**
	 * Start point of the music in milliseconds, applied again at every restart.
	 */
	int seekPosition;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_maker);
		MediaHelper.setupToolbar(this, "Preview");
		slideView = (ImageView) findViewById(R.id.iv_slide);
		themeView = (ImageView) findViewById(R.id.iv_theme);
		panel = (FrameLayout) findViewById(R.id.fl_panel);
		findViewById(R.id.btn_time).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
		findViewById(R.id.btn_music).setOnClickListener(this);
		findViewById(R.id.btn_theme).setOnClickListener(this);
		frameFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.foldername) + "/QyzxcTmp");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Preparing...");
		// Back cannot dismiss the dialog, so the screen stays blocked until the frames are ready.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new PrepareFramesTask().execute();
	}

	/** Writes QyzxcTmp/<i>.jpg for each photo: the photo fitted into a black square. */
	class PrepareFramesTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// mkdirs does nothing if the folder already exists. Leftover frames numbered at or
			// above this run's count are never shown, because the slides wrap at count.
			frameFolder.mkdirs();
			// count numbers only the frames actually written, so a photo that fails leaves no gap
			// and the frames stay 0 to count-1.
			int count = 0;
			for (String uri : ImageRegistry.selectedUris) {
				try {
					Bitmap photo = BitmapLoader.loadScaledBitmap(peldario_VideoMakerActivity.this, Uri.parse(uri), FRAME_SIZE);
					// Fit scale, e.g. a 640x480 photo gives min(0.75, 1.0) = 0.75, so it becomes
					// 480x360 placed at left 0, top 60. Smaller photos scale up, e.g. 240x120
					// gives min(2, 4) = 2, so it becomes 480x240.
					float scale = Math.min((float) FRAME_SIZE / photo.getWidth(), (float) FRAME_SIZE / photo.getHeight());
					int width = Math.round(photo.getWidth() * scale), height = Math.round(photo.getHeight() * scale);
					Bitmap frame = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(frame);
					// Black fills the bars left wherever the photo's shape is not square.
					canvas.drawColor(Color.BLACK);
					int left = (FRAME_SIZE - width) / 2, top = (FRAME_SIZE - height) / 2;
					canvas.drawBitmap(photo, null, new Rect(left, top, left + width, top + height), null);
					FileOutputStream out = new FileOutputStream(new File(frameFolder, count + ".jpg"));
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					count++;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer count) {
			progressDialog.dismiss();
			frameCount = count;
			timeView = new TimePreview(peldario_VideoMakerActivity.this).createView();
			filterView = new FilterPreview(peldario_VideoMakerActivity.this).createView();
			musicPreview = new MusicPreview(peldario_VideoMakerActivity.this);
			musicView = musicPreview.createView();
			showPanel(timeView);
			showTheme();
			// onResume already called restartPreview before the frames existed and returned on the
			// zero count, so the preview actually starts here.
			restartPreview();
		}
	}

	class ShowSlideRunnable implements Runnable {
		@Override
		public void run() {
			// Each tick decodes the frame file and filters it again, so a filter chosen
			// mid-preview shows from the next slide on.
			Bitmap frame = BitmapFactory.decodeFile(new File(frameFolder, slideIndex + ".jpg").getPath());
			// Filter 0 means none, so the frame is shown exactly as stored.
			if (MediaHelper.selectedFilter > 0) {
				frame = new ImageFilters(peldario_VideoMakerActivity.this, frame).applyFilter(MediaHelper.selectedFilter, false);
			}
			slideView.setImageBitmap(frame);
			// Wraps after the last frame, e.g. with 3 frames the order is 0, 1, 2, 0 and so on.
			// frameCount is nonzero here because restartPreview posts the runnable only then.
			slideIndex = (slideIndex + 1) % frameCount;
			// Reposting itself keeps the loop running until stopPreview removes it.
			handler.postDelayed(this, slideMillis);
		}
	}

	void showPanel(View view) {
		// One view is shown at a time, and the three panel views are reused, so switching keeps
		// each panel's state.
		panel.removeAllViews();
		panel.addView(view);
	}

	void showTheme() {
		themeView.setImageBitmap(MediaHelper.themePath == null ? null : BitmapFactory.decodeFile(MediaHelper.themePath.replace("file://", "")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_time:
				showPanel(timeView);
				break;
			case R.id.btn_filter:
				showPanel(filterView);
				break;
			case R.id.btn_music:
				showPanel(musicView);
				break;
			case R.id.btn_theme:
				startActivityForResult(new Intent(this, peldario_ThemeOnlineActivity.class), REQUEST_THEME);
				break;
		}
	}

	/** Starts the slides again from the first, and the music from its chosen point. */
	public void restartPreview() {
		// Stopping first removes any queued tick, so a restart never leaves two loops posting the
		// runnable.
		stopPreview();
		if (frameCount == 0) {
			return;
		}
		slideIndex = 0;
		// Music plays only when a player exists and the stored music setting is on.
		if (player != null && PreferenceManager.isMusicEnabled()) {
			player.seekTo(seekPosition);
			player.start();
		}
		// post runs the first tick right away, showing frame 0 without waiting slideMillis.
		handler.post(showSlide);
	}

	void stopPreview() {
		handler.removeCallbacks(showSlide);
		// Pausing keeps the player prepared, so a later restart can seek and start it again.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void setPreviewDuration(float seconds, float totalTime, int index) {
		// Converts seconds to milliseconds, e.g. 1.5 gives 1500. The restart then applies the new
		// time from the first slide.
		slideMillis = Math.round(seconds * 1000);
		restartPreview();
	}

	/** Where the music starts, in milliseconds. */
	public void setSeekPosition(int position) {
		seekPosition = position;
		// Seeking now makes the change heard while the music plays, and each restart seeks to it
		// again.
		if (player != null) {
			player.seekTo(position);
		}
	}

	public void openAudioSelector(int mediaIndex) {
		// The picker's answer comes back to onActivityResult under REQUEST_AUDIO.
		startActivityForResult(new Intent(this, peldario_AudioSelectActivity.class).putExtra("mindex", mediaIndex), REQUEST_AUDIO);
	}

	public void clearAudioTrack() {
		// Releasing frees the player. Setting the field to null makes both stopPreview and
		// restartPreview skip it.
		stopPreview();
		if (player != null) {
			player.release();
			player = null;
		}
		PreferenceManager.setMusicEnabled(false);
		restartPreview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The theme is read again whatever the result code. After a cancel, themePath is
		// unchanged, so the same frame shows.
		if (requestCode == REQUEST_THEME) {
			showTheme();
		} else if (requestCode == REQUEST_AUDIO && resultCode == RESULT_OK) {
			// The old track is released and music switched off before the new player is built.
			clearAudioTrack();
			try {
				player = new MediaPlayer();
				player.setDataSource(data.getStringExtra("audiopath"));
				player.prepare();
				// Looping lets the track repeat under a slideshow that never ends.
				player.setLooping(true);
				PreferenceManager.setMusicEnabled(true);
				// A new track starts from its beginning, so the old seek point is reset.
				seekPosition = 0;
				// The preview is not restarted here. onResume, which follows the result, restarts
				// it and starts the music.
				musicPreview.showMusic(data.getStringExtra("audiopath"), data.getStringExtra("audioname"), 0, player.getDuration());
			} catch (IOException e) {
				e.printStackTrace();
				// If loading fails, the player is dropped and music stays off, since
				// setMusicEnabled(true) comes after prepare.
				player = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		restartPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause keeps slides and music from running behind other screens. onResume
		// starts again from the first slide.
		stopPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// The player is released only here or when a track is cleared.
			player.release();
		}
	}
}
