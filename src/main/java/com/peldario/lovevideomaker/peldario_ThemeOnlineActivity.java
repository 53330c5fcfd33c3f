package com.peldario.lovevideomaker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.adapter.ThemeAdapter;
import com.model.ThemeItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frame themes of the app's Themes folder, each a card drawn over the first slide; tapping a
 * card chooses its frame.
 */
public class peldario_ThemeOnlineActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MediaHelper.setupToolbar(this, "Themes");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Each frame name.png lies beside its thumbnail name_thumb.png.
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.foldername) + "/Themes");
		String[] names = folder.list();
		// Sorting by name makes the card order independent of the order the file system lists the
		// files in.
		Arrays.sort(names);
		ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
		for (String name : names) {
			// Thumbnails are skipped so each theme appears once: of heart.png and heart_thumb.png,
			// only heart.png yields an item.
			if (name.endsWith(".png") && !name.endsWith("_thumb.png")) {
				ThemeItem item = new ThemeItem();
				item.fileName = name;
				item.thumbUrl = "file://" + folder.getPath() + "/" + name.replace(".png", "_thumb.png");
				items.add(item);
			}
		}
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		recycler.setAdapter(new ThemeAdapter(this, items, ImageLoader.getInstance()));
	}

	public void selectTheme(String path) {
		// The choice goes back through shared static state rather than the result intent, so the
		// caller must read MediaHelper.themePath.
		MediaHelper.themePath = path;
		setResult(RESULT_OK);
		finish();
	}
}
