/*
 * Lists the .mp4 files of the app folder on external storage, sorted by name, in a vertical
 * recycler backed by VideoListAdapter. loadVideos rebuilds the whole list from disk and hands it
 * to the adapter, both at creation and from deleteVideo. Each change typed into the toolbar search
 * view goes to the adapter's filter. openVideo and shareVideo pass a file path to other apps
 * through intents.
 */
package com.peldario.lovevideomaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.adapter.VideoListAdapter;
import com.media.Folder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The videos in the app's folder: each opens in the device's player, shares, or deletes; the
 * toolbar's search filters them by name.
 */
public class peldario_MyCreationActivity extends AppCompatActivity {

	VideoListAdapter videoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MediaHelper.setupToolbar(this, "My Creation");
		// The shared image loader is set up before it is handed to the adapter, which receives
		// that same instance.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		videoAdapter = new VideoListAdapter(this, ImageLoader.getInstance());
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		recycler.setAdapter(videoAdapter);
		loadVideos();
	}

	void loadVideos() {
		// listFiles returns null when the folder is missing or unreadable. The null check below
		// then leaves the list empty instead of failing.
		File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.foldername)).listFiles();
		ArrayList<Folder> videos = new ArrayList<Folder>();
		if (files != null) {
			// Files sort by path name, so within one folder the order is by file name as text,
			// e.g. 10.mp4 before 2.mp4.
			Arrays.sort(files);
			for (File file : files) {
				// The suffix check is case-sensitive, so clip.MP4 is skipped.
				if (file.getName().endsWith(".mp4")) {
					videos.add(new Folder(file.getName(), file.getPath(), Uri.fromFile(file), false));
				}
			}
		}
		// The adapter is given the list even when it is empty, so an empty folder still shows as
		// an empty list.
		videoAdapter.setVideos(videos);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_music, menu);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the search view's default handling, since
				// filtering already ran on each change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				// Every keystroke filters again, so clearing the box passes an empty query to the
				// adapter.
				videoAdapter.filterVideos(query);
				return true;
			}
		});
		return true;
	}

	/** The video's file is gone: the list is read again. */
	public void deleteVideo(int position) {
		// The whole folder is read again rather than dropping one row, which keeps the list in
		// step with the files on disk.
		loadVideos();
	}

	public void shareVideo(String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("video/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// The chooser asks for the target app each time rather than using a default.
		startActivity(Intent.createChooser(share, "Share Video"));
	}

	public void openVideo(String path) {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		startActivity(view);
	}
}
