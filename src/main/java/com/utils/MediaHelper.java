package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.media.AlbumBucket;
import com.media.AudioItem;
import com.peldario.lovevideomaker.R;

import java.util.ArrayList;

/**
 * Static state that the screens share, and small display helpers.
 */
public class MediaHelper {

	/** The albums of the device, each with its images (filled by the album list). */
	public static ArrayList<AlbumBucket> albumBuckets = new ArrayList<AlbumBucket>();
	/** The collected photos, in pick order. */
	public static ArrayList<AudioItem> collectedPhotos = new ArrayList<AudioItem>();
	public static ArrayList<String> filterItems = new ArrayList<String>();
	/** Album list rows that hold an ad. */
	public static ArrayList<Integer> adRows = new ArrayList<Integer>();
	/** How many photos are selected across all albums. */
	public static int selectedPhotoCount;
	/** The colour-splash brush size. */
	public static int brushSize;

	/** The picture that the editor hands to a tool. */
	public static Bitmap previewBitmap;
	/** The picture that a tool hands back to the editor. */
	public static Bitmap overlayBitmap;
	public static Bitmap resultBitmap;
	/** The sticker chosen in the sticker library. */
	public static Bitmap stickerBitmap;
	/** The photo picked to lay over the picture. */
	public static Uri pickedPhotoUri;
	/** The file that the rectangle crop wrote. */
	public static Uri croppedUri;
	/** The position in the list of the photo being edited. */
	public static int editIndex;
	/** The chosen theme frame. */
	public static String themePath;
	public static String themeTitle;
	/** The chosen filter of the video maker. */
	public static int selectedFilter;
	/** The screen width, kept by the main screen. */
	public static int screenWidth;

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(float px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A copy of the bitmap with its colours multiplied by the given colour. */
	public static Bitmap applyTint(Bitmap source, int color) {
		Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
		new Canvas(tinted).drawBitmap(source, 0, 0, paint);
		return tinted;
	}

	/** Puts the screen's toolbar in place with its title; its arrow goes back. */
	public static void setupToolbar(final AppCompatActivity activity, String title) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		activity.setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}
}
