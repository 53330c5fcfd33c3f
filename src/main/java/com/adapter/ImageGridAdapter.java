/*
 * Supplies the views for a drag-reorderable image grid, where each item's string form is an image
 * URI loaded by the shared ImageLoader into a square cell. A cell's remove button asks for
 * confirmation, then deletes that index from ImageRegistry.selectedUris and has
 * peldario_ImageArrangeActivity rebuild the adapter; its edit button hands the index and URI to
 * that activity's photo editor, so the context must be that activity. Helpers turn a MediaStore
 * content URI into a file path and delete a file if it exists.
 */
package com.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_ImageArrangeActivity;
import com.media.ImageRegistry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.MediaHelper;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.io.File;
import java.util.List;

public class ImageGridAdapter extends BaseDynamicGridAdapter  {

	/**
	 * Static, so it is rebuilt from the external storage path and the folder name string at each
	 * construction and shared by every instance.
	 */
	private static String folderPath = null;

	 public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * EXACTLY_STRETCHED decodes the image to the exact target size, and considerExifParams applies
	 * the image's EXIF orientation.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).build();;
			ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
			Context context;
			public ImageGridAdapter(Context context, List<?> items, int columnCount) {
			super(context, items, columnCount);
			this.context=context;
			folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+this.context.getString(R.string.foldername);
			}
			/**
			 * Takes effect only for cells bound after the call, since bind applies the scale type
			 * each time a cell is bound.
			 */
			public void setScaleType(ImageView.ScaleType scaleType) {
			this.scaleType = scaleType;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			// A new view is inflated only when there is none to reuse; its holder is stored as the
			// view's tag, so reused views skip the findViewById lookups.
			if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
			holder = new GridItemHolder(convertView);
			convertView.setTag(holder);
			} else {
			holder = (GridItemHolder) convertView.getTag();
			}
			holder.bind(getItem(position).toString(), position);
			return convertView;
			}

			private int dpToPx(int dps) {
			// Scales by the screen density; for example, 10 dp at density 2.0 gives 20 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
			}



			protected void deleteFile(String fileName)
			{
				File videoFile =new File(fileName);
				if (videoFile.exists()) {
					videoFile.delete();
				}
			}

	public String getRealPath(Uri contentUri) {

		 String[] projection = { MediaStore.Images.Media.DATA };
		 Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
		 String result = null;

		 // An empty result leaves the path null.
		 if (cursor.moveToFirst())
		 {
		  int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  result = cursor.getString(idx);
		 }
		 cursor.close();

		 return result;

	 }

	public String getRealPathFromUri(Context context, Uri contentUri) {
	       Cursor cursor = null;
	       try {
	            String[] proj = { MediaStore.Images.Media.DATA };
	            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            // Returns null when the query yields no rows; the finally block closes the cursor
	            // even if the column lookup throws.
	            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }


   private class GridItemHolder {
private ImageView image;
ImageView removeButton;
ImageView editButton;
private GridItemHolder(View view) {
image = (ImageView) view.findViewById(R.id.item_img);
int width =MediaHelper.getScreenWidth();
	// Each image is a square one third of the screen width; a 1080-pixel-wide screen gives 360 by
	// 360 pixel cells.
	image.setLayoutParams(new RelativeLayout.LayoutParams(width/3,width/3));
	removeButton = (ImageView) view.findViewById(R.id.img_remove);
	editButton = (ImageView) view.findViewById(R.id.img_edit);

}

	/**
	 * The listeners are set again on every bind, so each reused cell acts on the position and URI
	 * it was last bound to.
	 */
	void bind(final String item, final int position) {
		image.setScaleType(scaleType);
		imageLoader.displayImage(item, image, displayOptions);


removeButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View arg0) {
Log.e("", "Remove");
DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
switch (which){
case DialogInterface.BUTTON_POSITIVE:
//Yes button clicked
ImageRegistry.selectedUris.remove(position);

((peldario_ImageArrangeActivity)context).setupAdapter();
break;

case DialogInterface.BUTTON_NEGATIVE:
//No button clicked
break;
}
}
};

AlertDialog.Builder builder = new AlertDialog.Builder(context);
builder.setMessage("Are you sure You want to delete?").setPositiveButton("Yes", dialogClickListener)
.setNegativeButton("No", dialogClickListener).show();

}
});
editButton.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View arg0) {

((peldario_ImageArrangeActivity)context).startPhotoEditor(position, Uri.parse(item));
}
});

}
}
}
