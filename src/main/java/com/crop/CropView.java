/*
 * Lets the user outline a region of a picture with a finger and cut that region out. The view is
 * sized to the bitmap, so touch coordinates are bitmap pixels. A drag builds the outline; when the
 * finger lifts, the path is closed and FreeCrop's crop panel appears at the lift point. crop()
 * masks the bitmap with the closed path, keeps the masked picture for display, stores the path's
 * clipped bounding box as the cut-out, and sets CropState.hasCropped.
 */
package com.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mibebex.FreeCrop;

/**
 * Shows the picture; the user draws an outline on it with a finger, and crop() cuts the outlined
 * region out, transparent outside it.
 */
public class CropView extends View {

	private Bitmap bitmap;
	private final Path outline = new Path();
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap croppedBitmap;

	public CropView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(4);
		outlinePaint.setColor(Color.YELLOW);
		// Each new view starts with no cut-out, so a flag left over from an earlier crop is
		// dropped here.
		CropState.hasCropped = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring to the bitmap's exact size is what lets crop() draw the outline, which is in
		// view coordinates, straight onto a canvas of bitmap size.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawPath(outline, outlinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new outline replaces the old one, and the panel stays hidden until the finger
				// lifts.
				FreeCrop.instance.hideCropPanel();
				outline.reset();
				outline.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				outline.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				outline.close();
				FreeCrop.instance.showCropPanel((int) x, (int) y);
				break;
		}
		invalidate();
		return true;
	}

	/** Clears the outline and hides the crop panel. */
	public void reset() {
		outline.reset();
		FreeCrop.instance.hideCropPanel();
		invalidate();
	}

	/** Keeps the outlined region only; the cut-out is the outline's bounding box of it. */
	public void crop() {
		RectF bounds = new RectF();
		outline.computeBounds(bounds, true);
		// The bounds are clipped to the bitmap first, so an outline drawn partly off the picture
		// still crops. Nothing happens if the outline misses the picture or is under one pixel
		// wide or tall.
		if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.width() < 1 || bounds.height() < 1) {
			return;
		}
		Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(masked);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// With the default fill style, the closed path becomes an opaque mask. SRC_IN then keeps
		// the bitmap's pixels only where that mask is, and everything else stays transparent.
		canvas.drawPath(outline, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// The view now shows the masked picture, so a later crop starts from it and not from the
		// first picture.
		bitmap = masked;
		// Casting truncates each value. For example, bounds (10.5, 20.2)-(110.7, 80.9) give x 10,
		// y 20, width 100 and height 60, which always stays inside the clipped area.
		croppedBitmap = Bitmap.createBitmap(masked, (int) bounds.left, (int) bounds.top, (int) bounds.width(), (int) bounds.height());
		CropState.hasCropped = true;
		invalidate();
	}

	public Bitmap getCroppedBitmap() {
		return croppedBitmap;
	}
}
