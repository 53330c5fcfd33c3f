/*
 * Drives the editor's overlay tools under Robolectric: free crop, rectangle crop, an added photo,
 * stickers, text and tags. Tests tap views, send touch events and answer started activities by
 * hand, and most then check pixels of the bitmap that close returns for the tool. A screen that
 * follows another is reached with next from the screen that started it, and idle gives loading
 * work looper time first. Helpers mark a sticker cell, count pure-white pixels and type text into
 * the entry screen before its tool.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.crop.CropView;
import com.edmodo.cropper.CropImageView;
import com.mibebex.FreeCrop;
import com.mibebex.MainCroper;
import com.mibebex.PhotoActivity;
import com.mibebex.SnapActivity;
import com.mibebex.StickerActivity;
import com.mibebex.StickerLibrary;
import com.mibebex.StickerText;
import com.mibebex.TextAdd;
import com.utils.MediaHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditorOverlayTest extends Editor {

    /**
     * The free-crop surface is taken as the first child of rl_main; any other first child makes
     * the cast fail.
     */
    CropView cropView(FreeCrop tool) {
        return (CropView) ((ViewGroup) tool.findViewById(R.id.rl_main)).getChildAt(0);
    }

    @Test
    public void freeCropCutsOutTheOutline() throws Exception {
        FreeCrop tool = open(R.id.free_crop, FreeCrop.class);
        CropView crop = cropView(tool);
        // A triangle: its bounding box's bottom-right corner lies outside it.
        crop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The moves to (100,10) and (10,100), then the up at the last point, trace a right
        // triangle whose long side joins those two points; event times rise so the steps stay in
        // order.
        crop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 100, 10, 0));
        crop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 9, android.view.MotionEvent.ACTION_MOVE, 10, 100, 0));
        crop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 100, 0));
        // The button row is checked straight after the up, before any idle.
        assertEquals(View.VISIBLE, tool.findViewById(R.id.btn_container).getVisibility());
        idle(0);
        screenshot(tool, "freecrop");
        tool.findViewById(R.id.button1).performClick();
        tool.findViewById(R.id.btnNext).performClick();
        Bitmap result = close(tool);
        // Pixel (3,3) lies near the right angle and keeps the red seen there, while the point
        // three pixels in from the bottom-right corner lies past the long side and must be fully
        // transparent.
        assertEquals(0xFFFF0000, result.getPixel(3, 3));
        assertEquals(0, Color.alpha(result.getPixel(result.getWidth() - 3, result.getHeight() - 3)));
        // The cut-out is fitted to the whole area, not to the frame of the picture before it.
        View frame = editor.findViewById(R.id.fl_edit), area = (View) frame.getParent();
        // Layout params are compared, so at least one side of the frame must equal the area's, as
        // a fit that keeps the aspect ratio gives.
        assertTrue(frame.getLayoutParams().width == area.getWidth() || frame.getLayoutParams().height == area.getHeight());
    }

    @Test
    public void nextBeforeACropShowsTheHint() throws Exception {
        FreeCrop tool = open(R.id.free_crop, FreeCrop.class);
        // Next with no outline opens a hint and keeps the tool open.
        tool.findViewById(R.id.btnNext).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertFalse(tool.isFinishing());
        // No folder for the crops can be made: a file stands in its place.
        hint.dismiss();
        File crops = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + tool.getPackageName() + "/Crops");
        // delete removes the folder only if it is empty, and createNewFile then leaves a plain
        // file at the path.
        crops.delete();
        crops.createNewFile();
        tool.findViewById(R.id.btnNext).performClick();
        // The dismissed dialog object itself is checked, so the tool must show that same instance
        // again.
        assertTrue(hint.isShowing());
    }

    @Test
    public void rectangleCropKeepsTheCropWindow() {
        MainCroper tool = open(R.id.cropper, MainCroper.class);
        // The window is read before confirming, in the image's pixels as the cropper reports it.
        RectF window = ((CropImageView) tool.findViewById(R.id.crop_image)).getActualCropRect();
        shadowOf(tool).clickMenuItem(R.id.action_done);
        Bitmap cropped = BitmapFactory.decodeFile(MediaHelper.croppedUri.getPath());
        // Each side may differ by 1 pixel from the rounded side of the window.
        assertEquals(Math.round(window.width()), cropped.getWidth(), 1);
        assertEquals(Math.round(window.height()), cropped.getHeight(), 1);
        // A narrower result shows the starting window does not span the whole picture.
        assertTrue(cropped.getWidth() < picture.getWidth());
        close(tool);
    }

    @Test
    public void anAddedPhotoBlendsAtHalfOpacity() throws Exception {
        // The uri answered below is under the media authority that Host registers.
        writeImage("DCIM/green.png", 60, 60, 0xFF00FF00);
        editor.findViewById(R.id.add_photo).performClick();
        // The pick request is popped here so that receiveResult can be matched to it.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The device's picker answers with the picked image's uri.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        PhotoActivity tool = next(editor, PhotoActivity.class);
        idle(600);
        ((SeekBar) tool.findViewById(R.id.alpha_seek_bar)).setProgress(50);
        screenshot(tool, "addphoto");
        tool.findViewById(R.id.btnNext).performClick();
        Bitmap result = close(tool);
        // Ten pixels right of and below the centre, half opacity averages photo and picture per
        // channel: green (0x60 + 0xFF) / 2 = (96 + 255) / 2 = 175 and red (0x40 + 0) / 2 = 32,
        // each within 3.
        int centre = result.getPixel(result.getWidth() / 2 + 10, result.getHeight() / 2 + 10);
        assertEquals((0x60 + 0xFF) / 2, Color.green(centre), 3);
        assertEquals(0x40 / 2, Color.red(centre), 3);
    }

    @Test
    public void aStickerFromTheLibraryIsPlaced() throws Exception {
        StickerLibrary library = open(R.id.sticker, StickerLibrary.class);
        shadowOf(library).clickMenuItem(R.id.action_done);
        // Done with nothing marked only shows a toast, and the library stays open.
        assertEquals("Select A Sticker.", ShadowToast.getTextOfLatestToast());
        assertFalse(library.isFinishing());

        mark(library, 0);
        // Another cell is bound again, as when the grid scrolls.
        ((RecyclerView) library.findViewById(R.id.recycler)).getAdapter().notifyItemChanged(1);
        // idle lets the rebind run; the mark made before it must survive for done to be accepted.
        idle(100);
        shadowOf(library).clickMenuItem(R.id.action_done);
        close(library);
        StickerActivity tool = next(editor, StickerActivity.class);
        idle(600);
        screenshot(tool, "sticker");
        shadowOf(tool).clickMenuItem(R.id.action_done);
        Bitmap result = close(tool);
        // The placed sticker must cover the centre of the result.
        assertEquals(0xFFF44336, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // Away from the sticker, the photo under it is kept.
        assertEquals(0xFFFF0000, result.getPixel(2, 2));
    }

    void mark(StickerLibrary library, int position) {
        RecyclerView grid = (RecyclerView) library.findViewById(R.id.recycler);
        // Only a laid-out cell has a view holder; a position off screen gives null and the click
        // throws.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_select).performClick();
    }

    @Test
    public void aStickerUnderAnotherComesToTheTop() throws Exception {
        StickerLibrary library = open(R.id.sticker, StickerLibrary.class);
        mark(library, 0);
        shadowOf(library).clickMenuItem(R.id.action_done);
        close(library);
        StickerActivity tool = next(editor, StickerActivity.class);
        idle(600);
        tool.findViewById(R.id.add_new).performClick();
        library = next(tool, StickerLibrary.class);
        mark(library, 1);
        shadowOf(library).clickMenuItem(R.id.action_done);
        // The library's result is handed to the sticker tool as RESULT_OK with no data intent.
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle(0);
        FrameLayout frame = (FrameLayout) tool.findViewById(R.id.fl_edit);
        // Child 1 of the frame is the first sticker placed, the circle; the square comes from the
        // second pick.
        View circle = frame.getChildAt(1);
        screenshot(tool, "stickers");
        int w = frame.getWidth(), h = frame.getHeight();
        // The square moves a quarter to the right; then the circle under it is touched.
        stroke(frame, w / 2f, h / 2f, w * 3 / 4f, h / 2f);
        stroke(frame, w * 3 / 8f, h / 2f, w * 3 / 8f, h / 2f);
        // The touched circle must become the frame's last child, which is drawn last and so lies
        // on top.
        assertEquals(circle, frame.getChildAt(frame.getChildCount() - 1));
        screenshot(tool, "stickers-top");
        shadowOf(tool).clickMenuItem(R.id.action_done);
        Bitmap result = close(tool);
        // At five eighths of the width the moved square and the circle overlap, so the circle's
        // colour there proves it is above.
        assertEquals(0xFFF44336, result.getPixel(result.getWidth() * 5 / 8, result.getHeight() / 2));
    }

    int whitePixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact opaque white counts; blended edge pixels do not.
                count += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return count;
    }

    <T extends Activity> T typeText(int button, String text, Class<T> next) {
        // Both the entry screen and the tool after it are started from the editor, so next pops
        // each from the editor's started intents.
        TextAdd entry = open(button, TextAdd.class);
        ((EditText) entry.findViewById(R.id.edit_text)).setText(text);
        shadowOf(entry).clickMenuItem(R.id.action_done);
        close(entry);
        T tool = next(editor, next);
        idle(600);
        return tool;
    }

    @Test
    public void textAndTagLayTheTextOverThePicture() throws Exception {
        StickerText text = typeText(R.id.mytext, "Hello", StickerText.class);
        screenshot(text, "text");
        shadowOf(text).clickMenuItem(R.id.action_done);
        assertTrue(whitePixels(close(text)) > 100);

        SnapActivity tag = typeText(R.id.tag, "Tag", SnapActivity.class);
        screenshot(tag, "tag");
        shadowOf(tag).clickMenuItem(R.id.action_done);
        Bitmap result = close(tag);
        assertTrue(whitePixels(result) > 100);
        // Besides the white text, the tag leaves the picture darker on average than the original.
        assertTrue(brightness(result) < brightness(picture));
    }

    @Test
    public void emptyTextStays() {
        TextAdd entry = open(R.id.mytext, TextAdd.class);
        shadowOf(entry).clickMenuItem(R.id.action_done);
        // Empty text gives a toast and the entry screen stays open.
        assertEquals("Please Enter Text.", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }
}
