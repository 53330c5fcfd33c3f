/*
 * Crops the editor's picture to a rectangle that the user drags in a CropImageView. Done writes
 * the cropped image as a PNG into the app's cache directory, points MediaHelper.croppedUri at that
 * file and finishes with RESULT_OK. If writing fails, the screen stays open and no result is set.
 */
package com.mibebex;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.edmodo.cropper.CropImageView;
import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The rectangle crop: the picture with a crop window to drag; done writes the cropped rectangle to
 * a file and points MediaHelper.croppedUri at it.
 */
public class MainCroper extends AppCompatActivity {

	CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_croper);
		MediaHelper.setupToolbar(this, "Crop");
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		// Cropping starts from the shared preview picture, not from the original file.
		cropImageView.setImageBitmap(MediaHelper.previewBitmap);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			// The file name is fixed, so each crop overwrites the one before.
			File file = new File(getCacheDir(), "crop.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The uri is set only after the file has been written and closed, so the caller
				// never reads a half-written file.
				MediaHelper.croppedUri = Uri.fromFile(file);
				setResult(RESULT_OK);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
