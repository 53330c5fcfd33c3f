package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.AudioItem;
import com.media.ImageRegistry;
import com.utils.MediaHelper;
import com.valbefen.ImageFilters;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideoMakerTest extends Host {

    peldario_VideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        // The main screen prepares the app's folder and its themes.
        Robolectric.buildActivity(peldario_MainActivity.class).setup();
        idle(0);
        for (int color : new int[] {0xFFFF0000, 0xFF00FF00}) {
            ImageRegistry.selectedUris.add("file://" + writeImage("DCIM/" + Integer.toHexString(color) + ".png", 40, 30, color));
            MediaHelper.collectedPhotos.add(new AudioItem());
        }
        maker = Robolectric.buildActivity(peldario_VideoMakerActivity.class).setup().get();
        idle(0);
    }

    /** The centre of the slide that the preview shows. */
    int slide() {
        ImageView slide = (ImageView) maker.findViewById(R.id.iv_slide);
        // Reads the ImageView's bitmap rather than the screen, so only the slide itself is
        // sampled; the bitmap must be over 240 pixels on each side.
        return ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(240, 240);
    }

    /**
     * Red, green and blue may each differ by up to 23, and alpha is ignored, leaving room for
     * scaling and the .jpg copies made of the slides.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 24 && Math.abs(Color.green(color) - Color.green(expected)) < 24
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 24;
    }

    peldario_ThemeOnlineActivity openThemes() {
        maker.findViewById(R.id.btn_theme).performClick();
        return next(maker, peldario_ThemeOnlineActivity.class);
    }

    void returnFrom(Activity themes) {
        // Takes the intent the editor started for a result and hands back the theme screen's
        // result code with no data, then lets the editor handle it.
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        shadowOf(maker).receiveResult(request, shadowOf(themes).getResultCode(), null);
        idle(0);
    }

    View card(peldario_ThemeOnlineActivity themes, int position, int id) {
        RecyclerView list = (RecyclerView) themes.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // cards on screen can be reached.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theSlidesPlayWithFilterAndTheme() throws Exception {
        // One numbered .jpg copy is made for each selected image.
        assertTrue(new File(appFolder(), "QyzxcTmp/0.jpg").exists());
        assertTrue(new File(appFolder(), "QyzxcTmp/1.jpg").exists());
        assertTrue(near(slide(), 0xFFFF0000));
        // The second slide shows after 2000 ms, and after 2000 more the show loops back to the
        // first.
        idle(2000);
        assertTrue(near(slide(), 0xFF00FF00));
        idle(2000);
        assertTrue(near(slide(), 0xFFFF0000));

        maker.findViewById(R.id.btn_filter).performClick();
        LinearLayout strip = (LinearLayout) maker.findViewById(R.id.ll_hs_container);
        assertEquals(9, strip.getChildCount());
        // Each thumbnail is named after the filter that it runs.
        ImageFilters filters = new ImageFilters(maker, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 9; i++) {
            assertEquals(filters.getFilterName(i), ((TextView) strip.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        strip.getChildAt(1).findViewById(R.id.llThumb).performClick();
        idle(0);
        // Red within 2 of green means the red slide turned grey under filter 1.
        assertEquals(Color.red(slide()), Color.green(slide()), 2);

        peldario_ThemeOnlineActivity themes = openThemes();
        card(themes, 0, R.id.ivCard).performClick();
        assertTrue(themes.isFinishing());
        returnFrom(themes);
        View preview = (View) maker.findViewById(R.id.iv_slide).getParent();
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        // The corner of the drawn preview shows the first theme's pink, while its centre is still
        // grey, so the theme lies over the filtered slide without undoing the filter.
        assertTrue(near(shown.getPixel(3, 3), 0xFFE91E63));
        assertEquals(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), 2);
        screenshot(maker, "maker");

        themes = openThemes();
        screenshot(themes, "themes");
        // On reopening, the chosen card is marked and the next one is not.
        assertEquals(View.VISIBLE, card(themes, 0, R.id.ivSelection).getVisibility());
        assertEquals(View.GONE, card(themes, 1, R.id.ivSelection).getVisibility());
        card(themes, 0, R.id.ivCard).performClick();
        // A second tap on the chosen card clears the theme: themePath becomes null and the mark
        // hides.
        assertNull(MediaHelper.themePath);
        assertEquals(View.GONE, card(themes, 0, R.id.ivSelection).getVisibility());
    }

    @Test
    public void theSlideTimeComesFromTheTimePanel() {
        // The slide holds past 2000 ms and has changed by 4000.
        maker.findViewById(R.id.tv_sec_four).performClick();
        idle(2000);
        assertTrue(near(slide(), 0xFFFF0000));
        idle(2000);
        assertTrue(near(slide(), 0xFF00FF00));

        maker.findViewById(R.id.tv_sec_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edtTime);
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Please Enter Slide Time.", ShadowToast.getTextOfLatestToast());
        field.setText("0");
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        field.setText(".");
        // The toast is cleared first because the message for . matches the one for 0, so the
        // assertion proves that a new toast appeared.
        ShadowToast.reset();
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Minimum value Exceed.", ShadowToast.getTextOfLatestToast());
        // Invalid input leaves the dialog open.
        assertTrue(dialog.isShowing());
        field.setText("3");
        dialog.findViewById(R.id.tvSave).performClick();
        assertFalse(dialog.isShowing());
        // The accepted 3 shows as 3.0, so the input is read as a decimal number.
        assertEquals("3.0", ((TextView) maker.findViewById(R.id.tv_sec_custom)).getText().toString());
        // With 3 seconds the first slide is still up at 2900 ms and replaced by 3100.
        idle(2900);
        assertTrue(near(slide(), 0xFFFF0000));
        idle(200);
        assertTrue(near(slide(), 0xFF00FF00));
    }

    @Test
    @Config(qualifiers = "land")
    public void theSquarePreviewFitsALandscapeScreen() throws Exception {
        View slide = maker.findViewById(R.id.iv_slide);
        View square = (View) slide.getParent();
        // In landscape the preview's parent stays square and the slide fills it exactly.
        assertEquals(square.getHeight(), square.getWidth());
        assertEquals(square.getWidth(), slide.getWidth());
        assertEquals(square.getHeight(), slide.getHeight());
        screenshot(maker, "maker-land");
    }
}
