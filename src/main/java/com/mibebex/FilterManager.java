/*
 * Holds the editor's source picture along with two flip flags, and runs filters on the flipped
 * picture. setBitmap must come before getBitmap or applyFilter. Each filter starts again from the
 * source, so filters never stack, and the newest result waits in getFilteredBitmap.
 */
package com.mibebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.valbefen.ImageFilters;

/**
 * Keeps the editor's picture with its flip state, and runs the image filters on it.
 */
public class FilterManager {

	private final Context context;
	private Bitmap bitmap;
	private boolean flipHorizontal, flipVertical;
	private Bitmap filteredBitmap;

	public FilterManager(Context context) {
		this.context = context;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}

	public void setFlipHorizontal(boolean flipHorizontal) {
		this.flipHorizontal = flipHorizontal;
	}

	public boolean isFlipVertical() {
		return flipVertical;
	}

	public void setFlipVertical(boolean flipVertical) {
		this.flipVertical = flipVertical;
	}

	/** The picture mirrored as the flip state says. */
	public Bitmap getBitmap() {
		Matrix matrix = new Matrix();
		// A scale of -1 on an axis mirrors the picture along it; both flags false give the
		// identity.
		matrix.setScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public void applyFilter(int index) {
		// The filter gets the flipped picture, so a filter result always carries the current
		// flips.
		filteredBitmap = new ImageFilters(context, getBitmap()).applyFilter(index, false);
	}

	public Bitmap getFilteredBitmap() {
		return filteredBitmap;
	}
}
