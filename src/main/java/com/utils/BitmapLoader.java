/*
 * Decodes an image from a content resolver uri in two passes. The first pass reads only its size,
 * and the second decodes with a power-of-two sample size chosen from that size.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * Decodes the image at the uri, sampled down by powers of two while its longer side stays
	 * above maxSize.
	 */
	public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// In this pass only outWidth and outHeight are filled. Each pass opens its own stream.
		decode(context, uri, options);
		options.inSampleSize = 1;
		// The sample size doubles while the halved longer side still reaches maxSize. E.g. a
		// 2000-pixel side with maxSize 480 goes 1, 2, 4 and stops because 2000/8 = 250, so it
		// decodes at about 500. If the size pass fails, the sizes are -1, the loop stops at 1, and
		// a null decode raises the IOException below.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(context, uri, options);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + uri);
		}
		return bitmap;
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
