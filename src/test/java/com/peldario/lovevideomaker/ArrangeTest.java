package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.media.ImageRegistry;
import com.mibebex.PhotoEditor;
import com.utils.MediaHelper;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class ArrangeTest extends Host {

    ActivityController<peldario_ImageArrangeActivity> controller;
    peldario_ImageArrangeActivity arrange;
    DynamicGridView grid;
    String red, green, blue;

    @Before
    public void setUp() throws Exception {
        red = "file://" + writeImage("DCIM/red.png", 40, 30, 0xFFFF0000);
        green = "file://" + writeImage("DCIM/green.png", 40, 30, 0xFF00FF00);
        blue = "file://" + writeImage("DCIM/blue.png", 40, 30, 0xFF0000FF);
        // The registry is filled before the screen is built, so it starts with three cells.
        ImageRegistry.selectedUris.addAll(Arrays.asList(red, green, blue));
        controller = Robolectric.buildActivity(peldario_ImageArrangeActivity.class).setup();
        arrange = controller.get();
        idle(0);
        grid = (DynamicGridView) arrange.findViewById(R.id.grid);
    }

    void removeAt(int position, int button) {
        grid.getChildAt(position).findViewById(R.id.img_remove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message fails fast if the tap opened some other dialog.
        assertEquals("Are you sure You want to delete?", shadowOf(dialog).getMessage());
        // BUTTON_POSITIVE confirms the removal and BUTTON_NEGATIVE keeps the photo, as the two
        // tests use them.
        dialog.getButton(button).performClick();
        idle(0);
    }

    /** A long press on one cell, then the finger moves to another and lifts. */
    void drag(int from, int to) {
        View start = grid.getChildAt(from), end = grid.getChildAt(to);
        long time = SystemClock.uptimeMillis();
        // The 5-pixel offsets land inside the cells rather than on their edges.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start.getLeft() + 5, start.getTop() + 5, 0));
        // Waiting past the tap and long-press timeouts lets the long press fire before the move,
        // which is what starts the drag.
        idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
        // Event times run forward from the down event, so the grid sees one continuous gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_MOVE, end.getLeft() + 5, end.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, end.getLeft() + 5, end.getTop() + 5, 0));
        idle(0);
    }

    @Test
    public void removeReorderAndEditChangeTheList() throws Exception {
        // Removing the middle cell, green, leaves red and blue, and the grid now has two children.
        removeAt(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(red, blue), ImageRegistry.selectedUris);
        assertEquals(2, grid.getChildCount());

        // Dragging red from 0 onto blue at 1 swaps the two in the registry.
        drag(0, 1);
        assertEquals(Arrays.asList(blue, red), ImageRegistry.selectedUris);

        // Editing cell 1, now red, sets editIndex and hands the red bitmap to the editor through
        // MediaHelper.previewBitmap.
        grid.getChildAt(1).findViewById(R.id.img_edit).performClick();
        assertEquals(1, MediaHelper.editIndex);
        assertEquals(0xFFFF0000, MediaHelper.previewBitmap.getPixel(0, 0));
        PhotoEditor editor = next(arrange, PhotoEditor.class);
        idle(600);
        shadowOf(editor).clickMenuItem(R.id.action_done);
        idle(200);
        assertTrue(editor.isFinishing());

        // The editor writes the result for index 1 to edittmp/1s.png.
        File edited = new File(appFolder(), "edittmp/1s.png");
        // The edited file replaces red at index 1, and blue keeps index 0.
        assertEquals(Arrays.asList(blue, "file://" + edited), ImageRegistry.selectedUris);
        // Pixel (5,5) is still red, because done was pressed without any change.
        assertEquals(0xFFFF0000, android.graphics.BitmapFactory.decodeFile(edited.getPath()).getPixel(5, 5));
        // Cycling the lifecycle checks that the grid rebuilds from the registry and still shows
        // the edited uri.
        controller.pause().stop().restart().start().resume();
        idle(0);
        assertEquals("file://" + edited, grid.getAdapter().getItem(1));
        screenshot(arrange, "arrange");
    }

    @Test
    public void noKeepsThePhotoAndADragOntoItselfChangesNothing() {
        // Declining the removal of cell 0 keeps all three photos.
        removeAt(0, DialogInterface.BUTTON_NEGATIVE);
        // A drag that ends on its own start cell leaves the order as it was.
        drag(2, 2);
        assertEquals(Arrays.asList(red, green, blue), ImageRegistry.selectedUris);
        assertEquals(3, grid.getChildCount());
    }
}
