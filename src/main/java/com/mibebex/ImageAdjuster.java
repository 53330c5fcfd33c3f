package com.mibebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.utils.MediaHelper;

/**
 * Adjusts the editor's picture (MediaHelper.previewBitmap); each call starts again from it and
 * returns a new bitmap.
 */
public class ImageAdjuster {

	public ImageAdjuster(Context context) {
	}

	/** 0..100; 50 leaves the picture as it is, below darkens and above brightens. */
	public Bitmap adjustBrightness(int value) {
		// This is added to R, G and B, with alpha kept. For example, 0 gives -255, 50 gives 0 and
		// 100 gives +255.
		float offset = (value - 50) * 255 / 50f;
		return apply(new ColorMatrix(new float[] {
				1, 0, 0, 0, offset,
				0, 1, 0, 0, offset,
				0, 0, 1, 0, offset,
				0, 0, 0, 1, 0 }));
	}

	/** 0..100; 50 leaves the picture as it is, below flattens and above spreads the tones. */
	public Bitmap adjustContrast(double value) {
		// 50 gives scale 1 and offset 0. 100 gives scale 2 and offset -128, so mid-grey 128 stays
		// where it is while other tones move away from it.
		float scale = (float) (value / 50);
		float offset = 128 * (1 - scale);
		return apply(new ColorMatrix(new float[] {
				scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset,
				0, 0, scale, 0, offset,
				0, 0, 0, 1, 0 }));
	}

	/** A factor: 1 leaves the picture as it is, 0 makes it grey, 2 doubles its colour. */
	public Bitmap adjustSaturation(float factor) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(factor);
		return apply(matrix);
	}

	/** 0..100: the weight of the edge-enhancing kernel, 0 leaving the picture as it is. */
	public Bitmap sharpen(int value) {
		Bitmap source = MediaHelper.previewBitmap;
		int width = source.getWidth(), height = source.getHeight();
		int[] in = new int[width * height], out = new int[width * height];
		source.getPixels(in, 0, width, 0, 0, width, height);
		// Values 0..100 become an amount of 0..2.
		float amount = value / 50f;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = in[y * width + x];
				// The neighbours are left, right, above and below. At an edge the pixel stands in
				// for its missing neighbour.
				int[] around = { in[y * width + Math.max(x - 1, 0)], in[y * width + Math.min(x + 1, width - 1)],
						in[Math.max(y - 1, 0) * width + x], in[Math.min(y + 1, height - 1) * width + x] };
				int result = p & 0xFF000000;
				for (int shift = 16; shift >= 0; shift -= 8) {
					int sum = 0;
					for (int q : around) {
						sum += (q >> shift) & 0xFF;
					}
					// Each channel becomes p·(1+4a) − a·(sum of the four neighbours), clamped to
					// 0..255, with alpha kept from p. In a flat area the result equals p.
					int level = Math.round(((p >> shift) & 0xFF) * (1 + 4 * amount) - sum * amount);
					result |= Math.max(0, Math.min(255, level)) << shift;
				}
				out[y * width + x] = result;
			}
		}
		return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
	}

	private Bitmap apply(ColorMatrix matrix) {
		Bitmap source = MediaHelper.previewBitmap;
		// A new bitmap is made each time, and the source is never changed.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
