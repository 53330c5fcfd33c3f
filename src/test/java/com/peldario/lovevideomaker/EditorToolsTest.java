/*
 * Checks the editor's picture tools (orientation, adjust, effects and the splash brush) by driving
 * their controls and reading pixels of the result or of a live layer. Slider changes go through
 * slide, which also calls the stop-tracking callback that setProgress alone does not fire; brush
 * strokes go through stroke on the tool's frame. The splash tests compare red and green: a grey
 * pixel has them about equal, and a pixel brushed back to red has red above 240 and green below
 * 16.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mibebex.AdjustActivity;
import com.mibebex.EffectsActivity;
import com.mibebex.OrientationActivity;
import com.mibebex.SplashActivity;
import com.mibebex.splash.DrawingView;
import com.utils.MediaHelper;

import org.junit.Test;

public class EditorToolsTest extends Editor {

    @Test
    public void orientationFlipsThePicture() throws Exception {
        screenshot(editor, "editor");
        OrientationActivity tool = open(R.id.edit, OrientationActivity.class);
        tool.findViewById(R.id.flip_horizontal).performClick();
        screenshot(tool, "orientation");
        shadowOf(tool).clickMenuItem(R.id.action_done);
        Bitmap result = close(tool);
        // After a horizontal flip the red top-left corner ends at the top-right, and 0xFF406080
        // from the right edge appears at the left.
        assertEquals(0xFFFF0000, result.getPixel(result.getWidth() - 2, 1));
        assertEquals(0xFF406080, result.getPixel(1, 1));
    }

    @Test
    public void aSecondFlipUndoesTheFirstAndBackLeavesThePicture() {
        OrientationActivity tool = open(R.id.edit, OrientationActivity.class);
        tool.findViewById(R.id.flip_vertical).performClick();
        // Two vertical flips cancel, so pixel (1,1) is red again.
        tool.findViewById(R.id.flip_vertical).performClick();
        shadowOf(tool).clickMenuItem(R.id.action_done);
        Bitmap result = close(tool);
        assertEquals(0xFFFF0000, result.getPixel(1, 1));

        Bitmap before = editorPicture();
        OrientationActivity cancelled = open(R.id.edit, OrientationActivity.class);
        cancelled.findViewById(R.id.flip_horizontal).performClick();
        // Back rather than done leaves the tool, and close must return the picture held before.
        cancelled.onBackPressed();
        assertEquals(before, close(cancelled));
    }

    SeekBar slide(AdjustActivity tool, int button, int progress) {
        tool.findViewById(button).performClick();
        SeekBar bar = (SeekBar) tool.findViewById(R.id.bright_seek_bar);
        bar.setProgress(progress);
        // SeekBar.setProgress reports to onProgressChanged only, not to onStopTrackingTouch, so
        // that callback is called by hand and idle(0) runs what it posts.
        tool.onStopTrackingTouch(bar);
        idle(0);
        return bar;
    }

    @Test
    public void adjustBrightensThePicture() {
        AdjustActivity tool = open(R.id.adjust, AdjustActivity.class);
        slide(tool, R.id.brightness, 80);
        shadowOf(tool).clickMenuItem(R.id.action_done);
        // Progress 80 must raise the mean brightness by more than 40 over the untouched picture.
        assertTrue(brightness(close(tool)) > brightness(picture) + 40);
    }

    @Test
    public void adjustAtTheStartingPointLeavesThePicture() {
        AdjustActivity tool = open(R.id.adjust, AdjustActivity.class);
        SeekBar bar = slide(tool, R.id.saturation, 256);
        // 256 is the midpoint of the 0 to 512 range, where the result must equal the picture pixel
        // for pixel; contrast 50 must be neutral too.
        assertEquals(512, bar.getMax());
        assertTrue(MediaHelper.resultBitmap.sameAs(picture));
        slide(tool, R.id.contrast, 50);
        assertTrue(MediaHelper.resultBitmap.sameAs(picture));
        slide(tool, R.id.saturation, 0);
        // Saturation 0 drains the colour, so red and green of the sampled pixel match exactly.
        int grey = MediaHelper.resultBitmap.getPixel(1, 1);
        assertEquals(Color.red(grey), Color.green(grey));
        tool.findViewById(R.id.bright_close).performClick();
        // The close button hides the whole slider panel.
        assertEquals(View.GONE, tool.findViewById(R.id.rl_bightness).getVisibility());
    }

    @Test
    public void effectsLayAPaperOverThePicture() throws Exception {
        EffectsActivity tool = open(R.id.my_filters, EffectsActivity.class);
        tool.findViewById(R.id.paper).performClick();
        idle(0);
        LinearLayout strip = (LinearLayout) tool.findViewById(R.id.paper_layout);
        // The strip holds three cells, and the first child of the first cell is the paper that is
        // tapped.
        assertEquals(3, strip.getChildCount());
        ((LinearLayout) strip.getChildAt(0)).getChildAt(0).performClick();
        tool.findViewById(R.id.design).performClick();
        idle(0);
        // Switching to design must hide the paper panel.
        assertEquals(View.GONE, tool.findViewById(R.id.rl_paper).getVisibility());
        screenshot(tool, "effects");
        shadowOf(tool).clickMenuItem(R.id.action_done);
        // paper1 is #D7CCC8, laid at half opacity over #406080.
        Bitmap result = close(tool);
        int pixel = result.getPixel(result.getWidth() - 5, result.getHeight() - 5);
        // Half opacity averages each channel: red (64 + 215) / 2 = 139 and blue (128 + 200) / 2 =
        // 164, each within 3.
        assertEquals((0x40 + 0xD7) / 2, Color.red(pixel), 3);
        assertEquals((0x80 + 0xC8) / 2, Color.blue(pixel), 3);
    }

    @Test
    public void splashBrushesColourBackIntoTheGreyPicture() throws Exception {
        SplashActivity tool = open(R.id.splash, SplashActivity.class);
        idle(0);
        FrameLayout frame = (FrameLayout) tool.findViewById(R.id.frame);
        int w = frame.getWidth(), h = frame.getHeight();
        // The stroke runs a quarter of the way down, from x = 2 to a third of the width.
        stroke(frame, 2, h / 4f, w / 3f, h / 4f);
        screenshot(tool, "splash");
        tool.findViewById(R.id.okbtn).performClick();
        Bitmap result = close(tool);
        // The result is read at frame coordinates: (w/6, h/4) lies on the stroke and (w/6, 3h/4)
        // far from it.
        int brushed = result.getPixel(w / 6, h / 4), untouched = result.getPixel(w / 6, h * 3 / 4);
        assertTrue(Color.red(brushed) > 240 && Color.green(brushed) < 16);
        assertEquals(Color.red(untouched), Color.green(untouched), 1);
    }

    @Test
    public void theChosenBrushSizeStaysWhenSizeIsTappedAgain() throws Exception {
        SplashActivity tool = open(R.id.splash, SplashActivity.class);
        idle(0);
        FrameLayout frame = (FrameLayout) tool.findViewById(R.id.frame);
        int w = frame.getWidth(), h = frame.getHeight();
        tool.findViewById(R.id.size).performClick();
        idle(100);
        ((SeekBar) tool.findViewById(R.id.slider_view_seek_bar)).setProgress(60);
        // A second tap, lifted with the slider unchanged.
        tool.findViewById(R.id.size).performClick();
        idle(100);
        // Drawn, as a device draws each frame.
        screenshot(tool, "splash-size");
        stroke(frame, 2, h / 4f, w / 3f, h / 4f);
        tool.findViewById(R.id.okbtn).performClick();
        Bitmap result = close(tool);
        // With the wider brush kept, a point 20 pixels below the line is coloured while one 40
        // below stays grey.
        int edge = result.getPixel(w / 6, h / 4 + 20), untouched = result.getPixel(w / 6, h / 4 + 40);
        assertTrue(Color.red(edge) > 240 && Color.green(edge) < 16);
        assertEquals(Color.red(untouched), Color.green(untouched), 1);
    }

    int greyLayer(FrameLayout frame, int x, int y) {
        // Child 1 of the frame is the drawing view; its drawable's bitmap is read directly, in
        // that bitmap's own pixel grid rather than the frame's.
        DrawingView drawing = (DrawingView) frame.getChildAt(1);
        return ((android.graphics.drawable.BitmapDrawable) drawing.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void undoTakesAStrokeBackAndZoomStopsStrokes() {
        SplashActivity tool = open(R.id.splash, SplashActivity.class);
        idle(0);
        FrameLayout frame = (FrameLayout) tool.findViewById(R.id.frame);
        stroke(frame, 2, frame.getHeight() / 4f, frame.getWidth() / 3f, frame.getHeight() / 4f);
        // A stroke clears the grey layer to alpha 0 at (5,7); undo brings back full opacity and
        // redo clears it again.
        assertEquals(0, Color.alpha(greyLayer(frame, 5, 7)));
        tool.findViewById(R.id.undo).performClick();
        assertEquals(0xFF, Color.alpha(greyLayer(frame, 5, 7)));
        tool.findViewById(R.id.redo).performClick();
        assertEquals(0, Color.alpha(greyLayer(frame, 5, 7)));

        tool.findViewById(R.id.zoom).performClick();
        stroke(frame, 2, frame.getHeight() * 3 / 4f, frame.getWidth() / 3f, frame.getHeight() * 3 / 4f);
        // With zoom on, a drag three quarters of the way down leaves the layer opaque at (5,22).
        assertEquals(0xFF, Color.alpha(greyLayer(frame, 5, 22)));
    }

    @Test
    public void aSwatchTintsWhatTheStrokesReveal() {
        SplashActivity tool = open(R.id.splash, SplashActivity.class);
        idle(0);
        tool.findViewById(R.id.colorEffect).performClick();
        idle(0);
        LinearLayout swatches = (LinearLayout) tool.findViewById(R.id.myImages);
        assertEquals(6, swatches.getChildCount());
        // The first swatch is #F44336; under it the blue-grey part turns dark red.
        ((LinearLayout) swatches.getChildAt(0)).getChildAt(0).performClick();
        FrameLayout frame = (FrameLayout) tool.findViewById(R.id.frame);
        stroke(frame, 2, frame.getHeight() * 3 / 4f, frame.getWidth() / 3f, frame.getHeight() * 3 / 4f);
        tool.findViewById(R.id.okbtn).performClick();
        int tinted = close(tool).getPixel(frame.getWidth() / 6, frame.getHeight() * 3 / 4);
        // The swatch multiplies each channel: red 64 × 244 / 255 ≈ 61 and blue 128 × 54 / 255 ≈
        // 27, each within 3.
        assertEquals(0x40 * 0xF4 / 255, Color.red(tinted), 3);
        assertEquals(0x80 * 0x36 / 255, Color.blue(tinted), 3);
    }
}
