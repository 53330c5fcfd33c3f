package com.peldario.lovevideomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mibebex.PhotoEditor;
import com.utils.MediaHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The photo editor on a small picture, and its tools as Android would run them. */
public abstract class Editor extends Host {

    PhotoEditor editor;
    Bitmap picture;

    @Before
    public void setUp() {
        // Red in the top-left quarter, mid grey-blue elsewhere.
        picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF406080);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 15; y++) {
                picture.setPixel(x, y, 0xFFFF0000);
            }
        }
        // Set before the editor is built, so the editor opens on this 40×30 picture.
        MediaHelper.previewBitmap = picture;
        editor = Robolectric.buildActivity(PhotoEditor.class).setup().get();
        // Lets the editor's delayed work run before a test touches it.
        idle(600);
    }

    /** Taps a tool's button in the editor and opens the tool as Android would. */
    <T extends Activity> T open(int button, Class<T> tool) {
        editor.findViewById(button).performClick();
        T activity = next(editor, tool);
        idle(600);
        return activity;
    }

    /** Hands the tool's result back to the editor and returns the picture the editor now shows. */
    Bitmap close(Activity tool) {
        assertTrue(tool.isFinishing());
        // The tool was started for a result by the editor, so its answer is delivered against that
        // same request.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        idle(0);
        return editorPicture();
    }

    Bitmap editorPicture() {
        ImageView image = (ImageView) editor.findViewById(R.id.image_edit);
        return ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
    }

    static int brightness(Bitmap bitmap) {
        long sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                sum += Color.red(p) + Color.green(p) + Color.blue(p);
            }
        }
        // Mean channel value, 0 to 255. For the picture in setUp: 300 red pixels give 255 each and
        // 900 give 0x40+0x60+0x80 = 288, so 335700 / 3600 = 93.
        return (int) (sum / (bitmap.getWidth() * bitmap.getHeight() * 3));
    }

    /** A finger stroke across a view, in its own coordinates. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        // All three events share one down time and are 10 ms apart, with one move at the midpoint.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
