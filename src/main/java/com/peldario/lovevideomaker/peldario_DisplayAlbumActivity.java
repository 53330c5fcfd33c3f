/*
 * Shows one album bucket's images in a three-column grid and, on the done action, gathers the
 * selected images from every bucket before opening the arrange screen. onCreate reads the bucket
 * index and the "instaidx" extra from the intent, sets up the image loader and then the grid, and
 * onResume sends the user back to the album list when that bucket is gone. The done item runs
 * CollectImagesTask, which stores each selected image in the database and in shared lists, and
 * SortPhotosTask then orders them by selection index and starts peldario_ImageArrangeActivity.
 * Back or toolbar navigation instead records this bucket's selected count and finishes with
 * RESULT_OK. All selection state is shared through static fields of MediaHelper, ImageRegistry and
 * PreferenceManager.
 */
package com.peldario.lovevideomaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adapter.PhotoAlbumAdapter;
import com.database.SelectionDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.media.AudioItem;
import com.media.ImageRegistry;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

public class peldario_DisplayAlbumActivity extends AppCompatActivity {

	/**
	 * Used as both the duration and the start delay of the slide-in, so the layout waits 300 ms,
	 * then slides for 300 ms, finishing about 600 ms after slideInParent is called.
	 */
	private final static int PREVIEW_DURATION_MS = 300;

	Context context;
	PhotoAlbumAdapter adapter;
	int albumIndex;

	/**
	 * Static so the static updateTitle can reach it; it holds the toolbar stored by the most
	 * recent onCreate, and calling updateTitle before any onCreate throws a NullPointerException.
	 */
	static Toolbar toolbar;

	ImageLoader imageLoader;
	int selectedCount = 1;
	LinearLayout parentLayout;
	RecyclerView photoRecycler;
	/**
	 * Read from the "instaidx" extra and handed on unchanged to the arrange screen.
	 */
	int instaIndex = 0;
	Boolean canStart = true;
	ProgressDialog progressDialog = null;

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

		// Keeps the display on while this window is shown; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_display_album);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The navigation button takes the same path as the back key, through finishWithSelection.
		toolbar.setNavigationOnClickListener(new DoneClickListener());

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		context = this;

		// Reads the shared MediaHelper.selectedPhotoCount, so the title shows the total selection count,
		// not a count for this bucket.
		updateTitle();

		Intent myIntent = getIntent();
		// Defaults to 0 when the extra is absent, which then indexes the first entry of
		// albumBuckets.
		albumIndex = myIntent.getIntExtra("bucketid", 0);
		instaIndex = myIntent.getIntExtra("instaidx", 0);

		parentLayout = (LinearLayout) findViewById(R.id.llParentView);

		// Must follow the parentLayout lookup, since slideInParent works on that view.
		slideInParent();

		// Must run before setupPhotoGrid, because the adapter is given the imageLoader field.
		initImageLoader();
		setupPhotoGrid();
	}

	public static void updateTitle() {
		toolbar.setTitle("Photos (" + MediaHelper.selectedPhotoCount + ")");
	}

	private void setupPhotoGrid() {
		photoRecycler = (RecyclerView) findViewById(R.id.rvAlubmPhotos);
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		photoRecycler.setLayoutManager(manager);

		// With an empty bucket no adapter is ever set, so the grid stays blank; an albumIndex out of
		// range throws here.
		if (MediaHelper.albumBuckets.get(albumIndex).items.size() > 0) {
			adapter = new PhotoAlbumAdapter(this, imageLoader, albumIndex);
			photoRecycler.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lookup only probes whether albumIndex still indexes albumBuckets; if the list was
		// cleared, the exception sends the user back to the album list.
		try {
			String title = MediaHelper.albumBuckets.get(albumIndex).name;
			if (imageLoader == null)
				initImageLoader();
		} catch (Exception e) {
			Intent intent = new Intent(context, peldario_AlbumListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With CLEAR_TOP, if the album list is already in the task, the activities above it,
			// this one included, are removed.
			startActivity(intent);
		}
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
			startPreparation();
		}
		return super.onOptionsItemSelected(item);
	}

	void startPreparation() {
		// The guard allows one preparation run at a time; a run that finds no selected image sets
		// canStart again.
		if (canStart) {
			// Not cancelable, so the dialog stays up until onPostExecute of one of the two tasks
			// dismisses it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Preparing...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			new CollectImagesTask().execute();

			// onPostExecute also runs on the main thread, after this method returns, so its reset
			// of canStart always comes after this assignment.
			canStart = false;
		}
	}

	/**
	 * Walks every bucket, not only the current one, and turns each image with selectionIndex >= 0
	 * into an AudioItem stored in the database and in MediaHelper.collectedPhotos.
	 */
	private class CollectImagesTask extends AsyncTask<Void, Void, String> {

		/**
		 * Created and opened in onPreExecute on the main thread, used in doInBackground, and
		 * closed in onPostExecute on both branches.
		 */
		SelectionDatabase dbHelper = null;

		@Override
		protected String doInBackground(Void... params) {
			try {

				int n = MediaHelper.albumBuckets.size();
				int imageCount = 0;
				for (int i = 0; i < n; i++) {
					imageCount = MediaHelper.albumBuckets.get(i).items.size();
					for (int k = 0; k < imageCount; k++) {
						// A negative index means not selected; a value of 0 or more is the
						// selection order, copied into item.index and used later for sorting.
						int selection = MediaHelper.albumBuckets.get(i).items.get(k).index;
						if (selection >= 0) {
							AudioItem item = new AudioItem();
							// Ids come from a persisted counter bumped once per item; after
							// peldario_MainActivity resets it to 0, three selected images get ids
							// 0, 1 and 2.
							item.id = PreferenceManager.getIndexId();
							PreferenceManager.setIndexId(item.id + 1);
							item.imageId = MediaHelper.albumBuckets.get(i).items.get(k).imageId;
							item.path = MediaHelper.albumBuckets.get(i).items.get(k).uri.toString();
							item.position = -1;
							item.edited = false;
							item.index = selection;
							item.cropped = false;
							dbHelper.insertItem(item);
							MediaHelper.collectedPhotos.add(item);

							String path = "file://" + getRealPathFromUri(context, Uri.parse(item.path));
							ImageRegistry.selectedUris.add(path);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ae) {
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			try {
				dbHelper = new SelectionDatabase(context);
				dbHelper.openDatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Queries the MediaStore DATA column for the uri and returns it from the first row, or
		 * null when there is no cursor or no row; the finally block closes the cursor on every
		 * path, including when getColumnIndexOrThrow throws.
		 */
		public String getRealPathFromUri(Context context, Uri contentUri) {
			Cursor cursor = null;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
				if (cursor == null) return null;
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				return cursor.moveToFirst() ? cursor.getString(column_index) : null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Clearing albumBuckets after collection means that, on return, onResume in this
			// activity throws and redirects to the album list.
			if (MediaHelper.collectedPhotos.size() > 0) {

				if (MediaHelper.albumBuckets.size() > 0)
					MediaHelper.albumBuckets.clear();

				if (dbHelper != null)
					dbHelper.close();

				// The database is closed before sorting because SortPhotosTask works only on the
				// in-memory lists.
				new SortPhotosTask().execute();
			} else {
				if (dbHelper != null)
					dbHelper.close();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, "Select At Least One Image", Toast.LENGTH_SHORT).show();
				canStart = true;
			}
		}
	}; // End of CollectImagesTask

	class SortPhotosTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sorts ascending by selection index, so items whose indexes are 2, 0, 1 end up
			// ordered 0, 1, 2; the sort is stable, so equal indexes keep bucket order.
			Collections.sort(MediaHelper.collectedPhotos, new IndexComparator());
			ImageRegistry.selectedUris.clear();
			// Rebuilds selectedUris from item.path in sorted order, so it runs parallel to
			// collectedPhotos.
			for (AudioItem item : MediaHelper.collectedPhotos)
				ImageRegistry.selectedUris.add(item.path);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Intent i = new Intent(peldario_DisplayAlbumActivity.this, peldario_ImageArrangeActivity.class);
			i.putExtra("instaidx", instaIndex);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		class IndexComparator implements Comparator<AudioItem> {
			public int compare(AudioItem left, AudioItem right) {
				return Integer.valueOf(left.getIndex()).compareTo(Integer.valueOf(right.getIndex()));
			}
		}
	}

	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finishWithSelection();
		}
	}

	/**
	 * Counts selected items in this bucket only and stores the total in its count; a bucket whose
	 * indexes are -1, 0, -1, 3, 1 gets count 3. albumBuckets must still hold albumIndex here.
	 */
	private void finishWithSelection() {
		int n = MediaHelper.albumBuckets.get(albumIndex).items.size();
		int selectedCount = 0;
		for (int i = 0; i < n; i++) {
			if (MediaHelper.albumBuckets.get(albumIndex).items.get(i).index >= 0) {
				selectedCount++;
			}
		}
		MediaHelper.albumBuckets.get(albumIndex).count = selectedCount;
		// Stops pending loads and frees cached bitmaps before leaving; onDestroy repeats this and
		// also nulls the field.
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader.clearMemoryCache();
		}

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}
	}

	@Override
	public void onBackPressed() {
		finishWithSelection();
	}

	private void slideInParent() {
		// Places the layout one screen width to the left, off screen, so the animation slides it
		// in to its normal position.
		parentLayout.setTranslationX(-MediaHelper.getScreenWidth());
		parentLayout.animate().translationX(0).setDuration(PREVIEW_DURATION_MS).setStartDelay(PREVIEW_DURATION_MS);
	}

	private void initImageLoader() {
		// WeakMemoryCache lets cached bitmaps be garbage-collected, and RGB_565 uses 2 bytes per
		// pixel instead of 4; each image fades in over 400 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
		// getInstance returns the process-wide loader, so this configuration is shared with every
		// other user of ImageLoader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
