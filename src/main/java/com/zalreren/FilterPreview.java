/*
 * Builds a horizontal strip of filter thumbnails for the video maker screen. createView inflates
 * the layout and fills it from one sample image in the app's temporary folder, shrunk to 100 by
 * 100 and run through each filter index. Tapping a thumbnail stores its index in
 * MediaHelper.selectedFilter and asks the peldario_VideoMakerActivity to restart its preview.
 */
package com.zalreren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbefen.ImageFilters;
import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_VideoMakerActivity;
import com.utils.MediaHelper;

import java.io.File;

public class FilterPreview
{
	Context context;
	LinearLayout filterContainer;
	LayoutInflater inflater;
	View.OnClickListener thumbClickListener = new ThumbClickListener();

	public FilterPreview(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("InflateParams")
	public View createView()
	{
		View view = inflater.inflate(R.layout.view_preview_filter, null);

		// filterContainer must be set before loadFilterThumbs, which adds every thumbnail to it.
		filterContainer = (LinearLayout) view.findViewById(R.id.ll_hs_container);
		loadFilterThumbs();
		return view;
	}

	private void loadFilterThumbs()
	{
		// The sample is the file 0.jpg in the temporary subfolder under the app's folder on
		// external storage; if it does not exist the strip stays empty.
		final String imagePath = Environment.getExternalStorageDirectory().getPath()+"/"+context.getResources().getString(R.string.foldername)+"/QyzxcTmp/0.jpg";

		File file = new File(imagePath);
		if(file.exists()==false)
		{
			return;
		}

		Bitmap src = BitmapFactory.decodeFile(imagePath);
		// extractThumbnail centre-crops to 100 by 100, so every filter runs on a small bitmap.
		src = ThumbnailUtils.extractThumbnail(src, 100, 100);

		final ImageFilters filters = new ImageFilters(context,src);

		// The position of each name is the filter index passed to applyFilter and stored in
		// MediaHelper.selectedFilter, so the order must match. The array length sets how many
		// thumbnails appear.
		final String[] filterNames = new String[9];
		int c = 0;
		filterNames[c++] = "Original";
		filterNames[c++] = "Grayscale";
		filterNames[c++] = "LomoFi";
		filterNames[c++] = "Aamro";
		filterNames[c++] = "Gradient";
		filterNames[c++] = "Solarise";
		filterNames[c++] = "Posterise";
		filterNames[c++] = "Rescale";
		filterNames[c++] = "Vignette";

		((peldario_VideoMakerActivity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{

				// Thumbnail views are created and added on the UI thread, and context must be a
				// peldario_VideoMakerActivity. Index i is both the filter applied and the tag read
				// on click.
				for(int i=0; i<filterNames.length; i++)
				{
					LinearLayout rowLayout = new LinearLayout(context);
					rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					rowLayout.setGravity(Gravity.CENTER);
					// Each thumbnail sits in its own centred wrapper with 5 dp of left padding as
					// spacing.
					rowLayout.setPadding(MediaHelper.dpToPx(5), 0, 0, 0);

					View thumb = ((peldario_VideoMakerActivity)context).getLayoutInflater().inflate(R.layout.view_filter_thumb, null);
					LinearLayout llThumb = (LinearLayout)thumb.findViewById(R.id.llThumb);
					TextView tvTitle = (TextView)thumb.findViewById(R.id.tvTitle);
					tvTitle.setText(filterNames[i]);
					ImageView ivThumb = (ImageView)thumb.findViewById(R.id.ivThumb);
					ivThumb.setImageBitmap(filters.applyFilter(i, true));
					llThumb.setTag(i);
					llThumb.setOnClickListener(thumbClickListener);

					rowLayout.addView(thumb);
					filterContainer.addView(rowLayout);
				}
			}
		});


	}

	class ThumbClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The tag holds the filter index set when the strip was built.
			MediaHelper.selectedFilter = Integer.parseInt(v.getTag().toString());
			((peldario_VideoMakerActivity)context).restartPreview();
		}
	}

}
