/*
 * Draws a bitmap through one transform matrix that holds its scale, turn and position. The first
 * draw with a known width centres it at no more than half the view's width. corners() maps the
 * bitmap's corners and centre to the screen for drawing the frame and for hit tests. A touch-down
 * decides the mode: delete, scale-and-turn, drag, or pass the touch on. Moves then change the
 * matrix. The listener is called on delete, on entering edit, and on each drag start, so it must
 * be set before the first touch.
 */
package com.mibebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the editor's picture. It moves by drag; in edit mode it shows its frame, a
 * delete handle at its top-left corner and, at its bottom-right corner, a handle that scales and
 * turns it.
 */
public class StickerView extends View {

	/**
	 * onEdit fires only when a sticker that is not in edit is touched, while onTop fires on every
	 * drag start.
	 */
	public interface StickerOperationListener {
		void onDelete();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);
	}

	private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * Cleared by each new bitmap so that the next draw places it again.
	 */
	private boolean placed;
	private boolean inEdit;
	private StickerOperationListener listener;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Fourteen density-independent pixels, so the handles keep the same physical size on every
	 * screen.
	 */
	private final float handleRadius;
	private int mode = NONE;
	private float lastX, lastY;

	public StickerView(Context context) {
		super(context);
		handleRadius = 14 * context.getResources().getDisplayMetrics().density;
		framePaint.setStrokeWidth(3);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		placed = false;
		invalidate();
	}

	public void setOperationListener(StickerOperationListener listener) {
		this.listener = listener;
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	/** The sticker's opacity, 0..1. */
	public void setStickerAlpha(float alpha) {
		// For example, 0.5 becomes Math.round(127.5) = 128.
		paint.setAlpha(Math.round(alpha * 255));
		invalidate();
	}

	public void hideSticker() {
		setVisibility(INVISIBLE);
	}

	public void showSticker() {
		setVisibility(VISIBLE);
	}

	/** The corners top-left, top-right, bottom-right, bottom-left, then the centre, on screen. */
	private float[] corners() {
		// Indices 0-1 are top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left and 8-9 the
		// centre.
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h, w / 2, h / 2 };
		matrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!placed && getWidth() > 0) {
			// The sticker starts in the middle, at most half the view's width.
			float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
			matrix.setScale(scale, scale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
			placed = true;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (inEdit) {
			float[] c = corners();
			framePaint.setColor(Color.WHITE);
			// The modulo wraps the last edge from bottom-left back to top-left, closing the frame
			// with four lines.
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
			}
			framePaint.setColor(Color.RED);
			canvas.drawCircle(c[0], c[1], handleRadius, framePaint);
			framePaint.setColor(Color.BLUE);
			canvas.drawCircle(c[4], c[5], handleRadius, framePaint);
		}
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
	}

	private boolean inside(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float[] c = corners();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The delete handle is checked before the scale handle, and it returns without
				// setting a mode.
				if (inEdit && near(x, y, c[0], c[1])) {
					listener.onDelete();
					return true;
				}
				if (inEdit && near(x, y, c[4], c[5])) {
					mode = SCALE_ROTATE;
				} else if (inside(x, y)) {
					mode = DRAG;
					if (!inEdit) {
						listener.onEdit(this);
					}
					listener.onTop(this);
				} else {
					// A touch beside the sticker goes on to the views below it.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.postTranslate(x - lastX, y - lastY);
				} else if (mode == SCALE_ROTATE) {
					// Both values are taken relative to the centre before this move. For example,
					// if the finger goes from 100 to 120 pixels from the centre, the scale is 1.2,
					// and the turn is the change in the finger's angle around that centre.
					float scale = (float) (Math.hypot(x - c[8], y - c[9]) / Math.hypot(lastX - c[8], lastY - c[9]));
					float degrees = (float) Math.toDegrees(Math.atan2(y - c[9], x - c[8]) - Math.atan2(lastY - c[9], lastX - c[8]));
					matrix.postScale(scale, scale, c[8], c[9]);
					matrix.postRotate(degrees, c[8], c[9]);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}
		// Updated on every handled event, so each move is measured from the last one.
		lastX = x;
		lastY = y;
		return true;
	}
}
