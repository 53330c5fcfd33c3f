/*
 * Erases pixels of a picture where the finger strokes, leaving them transparent. Each stroke is
 * kept as a path in bitmap coordinates, together with its width, and redraw() rebuilds the shown
 * bitmap from the untouched original by replaying every stroke. That replay is what makes undo and
 * redo simple list moves. When zoomEnabled is set, touches are refused so that they reach the
 * zooming parent.
 */
package com.mibebex.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows a bitmap whose pixels a finger stroke erases, so that what lies below shows through.
 * Strokes can be taken back and restored; while zoomEnabled the view draws nothing.
 */
public class DrawingView extends ImageView {

	public boolean zoomEnabled;

	/**
	 * Never drawn on, so every redraw can start again from it.
	 */
	private Bitmap original;
	/**
	 * The bitmap actually shown, and the one the strokes erase.
	 */
	private Bitmap erased;
	/**
	 * Kept in step with widths: entry i of one belongs with entry i of the other, and the same
	 * holds for the undone pair.
	 */
	private final ArrayList<Path> strokes = new ArrayList<Path>();
	private final ArrayList<Float> widths = new ArrayList<Float>();
	private final ArrayList<Path> undoneStrokes = new ArrayList<Path>();
	private final ArrayList<Float> undoneWidths = new ArrayList<Float>();
	private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int brushSize = 20;
	private Path stroke;

	public DrawingView(Context context) {
		super(context);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		original = bitmap;
		// A mutable ARGB_8888 copy is needed, so that erased pixels can become transparent.
		erased = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		strokes.clear();
		widths.clear();
		super.setImageBitmap(erased);
	}

	/** The brush's width on screen. */
	public void setBrushSize(int size) {
		brushSize = size;
	}

	/** Maps points of the view onto the bitmap. */
	private Matrix toBitmap() {
		Matrix matrix = new Matrix();
		// Builds the bitmap-to-view transform: bitmap to drawable bounds, then the image matrix,
		// then padding.
		matrix.setRectToRect(new RectF(0, 0, erased.getWidth(), erased.getHeight()), new RectF(getDrawable().getBounds()), Matrix.ScaleToFit.FILL);
		matrix.postConcat(getImageMatrix());
		matrix.postTranslate(getPaddingLeft(), getPaddingTop());
		// Inverting turns it into view-to-bitmap, so touch points land on bitmap pixels whatever
		// the scale type.
		matrix.invert(matrix);
		return matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled || erased == null) {
			return false;
		}
		Matrix matrix = toBitmap();
		float[] point = { event.getX(), event.getY() };
		matrix.mapPoints(point);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				stroke = new Path();
				stroke.moveTo(point[0], point[1]);
				strokes.add(stroke);
				// The width is kept in bitmap pixels. For example, with the bitmap shown at half
				// size, a brush of 20 becomes 40.
				widths.add(matrix.mapRadius(brushSize));
				// A new stroke drops the redo history.
				undoneStrokes.clear();
				undoneWidths.clear();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Lift adds the final point too, so a short tap still leaves a stroke of one
				// point.
				stroke.lineTo(point[0], point[1]);
				break;
		}
		redraw();
		return true;
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			undoneWidths.add(widths.remove(widths.size() - 1));
			redraw();
		}
	}

	public void redo() {
		if (!undoneStrokes.isEmpty()) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			widths.add(undoneWidths.remove(undoneWidths.size() - 1));
			redraw();
		}
	}

	private void redraw() {
		// Clearing to transparent first matters, because drawing the original over the old result
		// would not restore pixels that are transparent in the original.
		erased.eraseColor(0);
		Canvas canvas = new Canvas(erased);
		canvas.drawBitmap(original, 0, 0, null);
		for (int i = 0; i < strokes.size(); i++) {
			// Each stroke gets its own width, and CLEAR mode makes every pixel it covers
			// transparent.
			erasePaint.setStrokeWidth(widths.get(i));
			canvas.drawPath(strokes.get(i), erasePaint);
		}
		invalidate();
	}
}
