/*
 * Home screen: two buttons open the album list or the creations screen. onCreate records the
 * screen width, clears the shared URI list and runs StartupRunnable, which removes leftover images
 * and temporary folders and then starts LoadAssetsTask to copy the bundled music and theme assets
 * into the app folder on external storage. onResume resets the shared selection lists and the
 * persisted counters each time this screen shows, so the next project starts empty. folderPath is
 * filled lazily by several helpers because StartupRunnable runs from onCreate, before onResume
 * first sets it.
 */
package com.peldario.lovevideomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.media.ImageRegistry;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class peldario_MainActivity extends AppCompatActivity {

	ImageLoader imageLoader;

	Button startButton, myCreationButton;
	private Toolbar toolbar;
	/**
	 * External storage root plus the foldername string resource; null until onResume or one of the
	 * helpers builds it.
	 */
	String folderPath = null;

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
		setContentView(R.layout.activity_main);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		ImageRegistry.selectedUris.clear();
		// Display width in pixels, kept in MediaHelper for the later screens.
		MediaHelper.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setupButtons();
		// run() is called directly, so the deletions happen on the main thread before onCreate
		// returns; only the asset copy moves to a background thread.
		new StartupRunnable().run();
	}

	void setupButtons() {
		startButton = (Button) findViewById(R.id.btn_start);
		myCreationButton = (Button) findViewById(R.id.btn_mycreation);

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getApplicationContext(), peldario_AlbumListActivity.class);
				startActivity(mainIntent);
			}
		});

		myCreationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getApplicationContext(), peldario_MyCreationActivity.class);
				startActivity(mainIntent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

		MediaHelper.selectedPhotoCount = 0;

		if (MediaHelper.albumBuckets.size() > 0) {
			MediaHelper.albumBuckets.clear();
		}

		if (MediaHelper.collectedPhotos.size() > 0) {
			MediaHelper.collectedPhotos.clear();
		}

		if (MediaHelper.filterItems.size() > 0) {
			MediaHelper.filterItems.clear();
		}

		// Resetting the index id restarts the id numbering the album screen gives to collected
		// images.
		PreferenceManager.setCounter(0);
		PreferenceManager.setIndexId(0);
		PreferenceManager.setMusicEnabled(false);
	}

	private class LoadAssetsTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Music is copied first, then themes, one after the other on the same background
			// thread.
			copyMusicAssets();
			copyThemeAssets();

			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	} // End of LoadAssetsTask

	private void copyMusicAssets() {
		// The copy is skipped when hasMusicFiles reports the folder as already filled.
		if (!hasMusicFiles()) {
			if (folderPath == null)
				folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

			String musicDir = folderPath + "/music";
			String[] files = null;
			try {
				files = getAssets().list("music");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Each asset is copied separately, and copyMusicFile skips any file that already
			// exists.
			for (String filename : files) {
				copyMusicFile(filename, musicDir);
			}
		}
	}

	private void copyMusicFile(String filename, String musicDir) {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = getAssets().open("music/" + filename);
			File outFile = new File(musicDir + "/" + filename);
			// Existing files are never overwritten; a partly copied file is removed below, so the
			// next start copies it again.
			if (!outFile.exists()) {
				out = new FileOutputStream(musicDir + "/" + filename);
				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1 KB chunks until read returns -1 at the end of the asset.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				// Setting out to null marks success; the delete in the finally block checks it.
				out = null;
				in.close();
				in = null;
			}
		} catch (IOException e) {
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
			// out is still non-null here only when the copy loop or its close threw.
			if (out != null) new File(musicDir + "/" + filename).delete();
		}
	}

	private void copyThemeAssets() {
		if (!hasThemeFiles()) {
			if (folderPath == null)
				folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

			String themeDir = folderPath + "/Themes";

			// A .nomedia file tells the Android media scanner to skip the Themes folder.
			File tempFile = new File(new File(themeDir), ".nomedia");
			try {
				if (!tempFile.exists())
					tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] files = null;
			try {
				files = getAssets().list("themes");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Each theme asset is copied separately, and copyThemeFile skips any file that already
			// exists.
			for (String filename : files) {
				copyThemeFile(filename, themeDir);
			}
		}
	}

	private void copyThemeFile(String filename, String themeDir) {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = getAssets().open("themes/" + filename);
			File outFile = new File(themeDir + "/" + filename);
			if (!outFile.exists()) {
				// Same copy pattern as copyMusicFile: 1 KB chunks, with out set to null only after
				// a successful close.
				out = new FileOutputStream(themeDir + "/" + filename);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				out.close();
				out = null;
				in.close();
				in = null;
			}
		} catch (IOException e) {
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
			// Removes a partly written theme file, so the next start copies it again.
			if (out != null) new File(themeDir + "/" + filename).delete();
		}
	}

	private Boolean hasMusicFiles() {
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

		File folder = new File(folderPath + "/music");

		// A missing folder is created with a .nomedia file and reported as empty; an existing
		// folder counts as filled only with exactly two entries, so .nomedia plus one track gives
		// 2 and true, while .nomedia alone gives 1 and a fresh copy.
		Boolean result = false;
		if (!folder.exists()) {
			folder.mkdirs();
			try {
				File tempFile = new File(folder, ".nomedia");
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int fCount = folder.list().length;
			if (fCount == 2)
				result = true;
		}
		return result;
	}

	private Boolean hasThemeFiles() {
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

		File folder = new File(folderPath + "/Themes");

		// Unlike hasMusicFiles, any entry counts, so a folder that holds only .nomedia already
		// returns true.
		Boolean result = false;
		if (!folder.exists()) {
			folder.mkdirs();
			try {
				File tempFile = new File(folder, ".nomedia");
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int fCount = folder.list().length;
			if (fCount > 0)
				result = true;
		}
		return result;
	}

	class StartupRunnable implements Runnable {

		@Override
		public void run() {
			// Order: the first step also creates the app folder and removes its .jpg files, the
			// second removes the remaining .png files, then the two temp folders are removed, and
			// the asset copy starts last.
			clearOutputFolder();
			deleteOldImages();
			deleteTempFolder();
			deleteTempDir();
			new LoadAssetsTask().execute();
		}

	}

	private void deleteTempFolder() {
		String tempDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername) + "/QyzxcTmp";
		File folder = new File(tempDir);
		deleteFolder(folder);
	}

	/**
	 * Depth-first recursion that stops at the first failed child and returns false, leaving the
	 * rest in place; it returns true only when dir itself is deleted, and a path that does not
	 * exist returns false.
	 */
	public static boolean deleteFolder(File dir) {
		boolean result = false;
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				boolean success = deleteFolder(new File(dir, child));
				if (!success) {
					return result;
				}
			}
		}
		// The directory is now empty so delete it
		result = dir.delete();
		return result;
	}

	/**
	 * Same recursion and failure behaviour as deleteFolder.
	 */
	public static boolean deleteFolderTree(File directory) {
		boolean result = false;
		if (directory.isDirectory()) {
			for (String child : directory.list()) {
				boolean success = deleteFolderTree(new File(directory, child));
				if (!success) {
					return result; // Some sub-directory deletion failed.
				}
			}
		}

		// The directory is now empty so delete it
		result = directory.delete();
		return result;
	}

	private void deleteTempDir() {
		final String temp_dir = Environment.getExternalStorageDirectory() + "/temp";
		File dir = new File(temp_dir);
		if (dir.exists()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File f : children) {
					// Only direct children are deleted, so a non-empty subdirectory remains and
					// the final dir.delete() then leaves the folder in place.
					f.delete();
				}
			}

			dir.delete();
		}
	}

	private void deleteOldImages() {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername));
		if (folder.exists()) {
			final File[] files = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					// Looks only at files directly in the folder; since clearOutputFolder has
					// already removed the .jpg files, mostly .png files are left for this step.
					if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png"))
						f.delete();
				}
			}
		}
	}

	private void clearOutputFolder() {
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);

		File folder = new File(folderPath);
		if (!folder.exists()) {
			// Creating the folder here means every later startup step can assume it exists.
			folder.mkdirs();
		} else if (folder.exists()) {
			final File[] files = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".jpg"))
						f.delete();
				}
			}
		}
	}

}
