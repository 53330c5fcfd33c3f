package com.mibebex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.adapter.StickerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peldario.lovevideomaker.R;
import com.utils.MediaHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The stickers of assets/stickers in a grid; done hands the marked one on through
 * MediaHelper.stickerBitmap.
 */
public class StickerLibrary extends AppCompatActivity {

	/**
	 * Universal Image Loader's scheme for reading from the app's assets; its length is stripped
	 * again before the file is opened.
	 */
	private static final String ASSETS = "assets://";

	StickerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MediaHelper.setupToolbar(this, "Stickers");
		// The loader must be initialised before the adapter is given it, or loading would fail.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		adapter = new StickerAdapter(this, ImageLoader.getInstance());
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(this, 3));
		recycler.setAdapter(adapter);
		ArrayList<String> paths = new ArrayList<String>();
		try {
			// If listing the folder fails, the grid is shown empty.
			for (String name : getAssets().list("stickers")) {
				paths.add(ASSETS + "stickers/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter.setStickers(paths);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.process_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			String sticker = adapter.getSelectedSticker();
			// The empty string marks that no sticker is selected.
			if (sticker.equals("")) {
				Toast.makeText(this, "Select A Sticker.", Toast.LENGTH_SHORT).show();
			} else {
				try {
					MediaHelper.stickerBitmap = BitmapFactory.decodeStream(getAssets().open(sticker.substring(ASSETS.length())));
					setResult(RESULT_OK);
					finish();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
