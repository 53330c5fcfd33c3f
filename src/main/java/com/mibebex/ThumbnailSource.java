package com.mibebex;

import android.graphics.Bitmap;

/**
 * Gives the editor's filter strip the thumbnail of each filter.
 */
public interface ThumbnailSource {
	/**
	 * The thumbnail for the filter at this position in the strip.
	 */
	Bitmap getThumbnail(int index);
}
