package com.peldario.lovevideomaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.adapter.ImageGridAdapter;
import com.media.ImageRegistry;
import com.mibebex.PhotoEditor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.utils.BitmapLoader;
import com.utils.MediaHelper;

import org.askerov.dynamicgrid.DynamicGridView;

import java.io.File;
import java.io.IOException;

/**
 * The chosen photos in a grid: a long press drags one to another place, each cell removes or edits
 * its photo, and done goes on to the video maker.
 */
public class peldario_ImageArrangeActivity extends AppCompatActivity {

	DynamicGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_arrange);
		MediaHelper.setupToolbar(this, "Arrange Photos");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		gridView = (DynamicGridView) findViewById(R.id.grid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An edited photo comes back under the same file name, so nothing cached may be shown.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		setupAdapter();
	}

	public void setupAdapter() {
		gridView.setAdapter(new ImageGridAdapter(this, ImageRegistry.selectedUris, 3));
	}

	public void startPhotoEditor(int position, Uri uri) {
		try {
			MediaHelper.previewBitmap = BitmapLoader.loadScaledBitmap(this, uri, MediaHelper.getScreenWidth());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		MediaHelper.editIndex = position;
		new File(Environment.getExternalStorageDirectory(), getString(R.string.foldername) + "/edittmp").mkdirs();
		startActivity(new Intent(this, PhotoEditor.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			startActivity(new Intent(this, peldario_VideoMakerActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}
}
