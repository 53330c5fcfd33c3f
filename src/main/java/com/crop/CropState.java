package com.crop;

import android.graphics.Bitmap;

/**
 * The outcome of the free crop: whether a region was cut out, and the cut-out itself.
 */
public class CropState {
	/**
	 * Each new CropView sets this to false, and it turns true only after a crop that cuts
	 * something.
	 */
	public static boolean hasCropped;
	public static Bitmap croppedBitmap;
}
