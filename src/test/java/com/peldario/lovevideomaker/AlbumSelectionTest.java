/*
 * Drives the album list and album grid screens under Robolectric over four written images: two in
 * DCIM/Camera, one in Pictures/Trip and one in SlideshowMaker, which gets no album row. pick opens
 * an album row and taps photos in its grid. back hands the grid screen's result to the album list,
 * and badge reads a row's count. The tests check album order, per-album counts and the toolbar
 * total across albums. They also check that a second tap unpicks a photo, that done with no picks
 * shows a toast and starts nothing, and that the arrange screen gets ImageRegistry.selectedUris in
 * pick order.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.media.ImageRegistry;
import com.utils.MediaHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumSelectionTest extends Host {

    peldario_AlbumListActivity albums;
    String a, b, c;

    @Before
    public void setUp() throws Exception {
        // Camera holds two landscape images and Trip one portrait image, each in its own colour.
        a = writeImage("DCIM/Camera/a.png", 40, 30, 0xFFFF0000).getPath();
        b = writeImage("DCIM/Camera/b.png", 40, 30, 0xFF00FF00).getPath();
        c = writeImage("Pictures/Trip/c.png", 30, 40, 0xFF0000FF).getPath();
        writeImage("SlideshowMaker/own.png", 10, 10, 0xFF000000);
        albums = Robolectric.buildActivity(peldario_AlbumListActivity.class).setup().get();
        idle(0);
    }

    RecyclerView.ViewHolder row(int position) {
        RecyclerView list = (RecyclerView) albums.findViewById(R.id.rvAlbumList);
        // Returns null when no row exists at that position, which row(2) relies on below.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Opens an album, taps its photos at the given grid positions, and goes back. */
    peldario_DisplayAlbumActivity pick(int album, int... photos) {
        row(album).itemView.findViewById(R.id.llGridCell).performClick();
        peldario_DisplayAlbumActivity screen = next(albums, peldario_DisplayAlbumActivity.class);
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rvAlubmPhotos);
        for (int photo : photos) {
            grid.findViewHolderForAdapterPosition(photo).itemView.findViewById(R.id.ivSelection).performClick();
        }
        return screen;
    }

    void back(peldario_DisplayAlbumActivity screen) {
        screen.onBackPressed();
        // onBackPressed alone delivers no result under Robolectric, so the album list is handed
        // RESULT_OK for the request it started, as the system would do.
        shadowOf(albums).receiveResult(shadowOf(albums).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Taking the started request off the queue leaves it empty for the next pick's lookup.
        shadowOf(albums).getNextStartedActivityForResult();
        idle(0);
    }

    String badge(int album) {
        // An album with no picks shows an empty badge rather than 0.
        return ((TextView) row(album).itemView.findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void picksAcrossAlbumsReachTheArrangeScreenInPickOrder() throws Exception {
        assertEquals("Camera", ((TextView) row(0).itemView.findViewById(R.id.tvAlbumName)).getText());
        assertEquals("Trip", ((TextView) row(1).itemView.findViewById(R.id.tvAlbumName)).getText());
        // Only two rows exist, because the SlideshowMaker image gets no album.
        assertNull(row(2));

        peldario_DisplayAlbumActivity trip = pick(1, 0);
        // The grid's title counts picks across all albums, here 1.
        assertEquals("Photos (1)", ((Toolbar) trip.findViewById(R.id.toolbar)).getTitle());
        back(trip);
        assertEquals("1", badge(1));
        // Camera has no picks yet, so its badge stays empty.
        assertEquals("", badge(0));
        screenshot(albums, "albums");

        // Newest first: b, then a; picked b before a.
        peldario_DisplayAlbumActivity camera = pick(0, 0, 1);
        // 3 is Trip's earlier pick plus the two just made, since the title totals every album.
        assertEquals("Photos (3)", ((Toolbar) camera.findViewById(R.id.toolbar)).getTitle());
        screenshot(camera, "album");
        shadowOf(camera).clickMenuItem(R.id.action_done);
        idle(0);

        next(camera, peldario_ImageArrangeActivity.class);
        // Trip's c comes first because it was picked first, then b and a in tap order.
        assertEquals(Arrays.asList(c, b, a), paths(ImageRegistry.selectedUris));
        // Each pick adds one entry to collectedPhotos, matching the three uris.
        assertEquals(3, MediaHelper.collectedPhotos.size());
    }

    @Test
    public void doneOnTheAlbumListCollectsInPickOrderToo() {
        back(pick(1, 0));
        // Camera's position 1 is a, because the grid puts the newer b first.
        back(pick(0, 1));
        shadowOf(albums).clickMenuItem(R.id.action_done);
        idle(0);

        next(albums, peldario_ImageArrangeActivity.class);
        assertEquals(Arrays.asList(c, a), paths(ImageRegistry.selectedUris));
    }

    @Test
    public void aSecondTapUnpicksAPhotoAndDoneWithoutPicksStays() {
        // Tapping position 0 twice picks b and then unpicks it, leaving the total at 0.
        peldario_DisplayAlbumActivity camera = pick(0, 0, 0);
        assertEquals("Photos (0)", ((Toolbar) camera.findViewById(R.id.toolbar)).getTitle());
        back(camera);
        assertEquals("", badge(0));

        shadowOf(albums).clickMenuItem(R.id.action_done);
        idle(0);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the user stays on the album list.
        assertNull(shadowOf(albums).getNextStartedActivity());

        // Done in an album with nothing picked, then again after a pick.
        camera = pick(0);
        shadowOf(camera).clickMenuItem(R.id.action_done);
        idle(0);
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) camera.findViewById(R.id.rvAlubmPhotos)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelection).performClick();
        shadowOf(camera).clickMenuItem(R.id.action_done);
        idle(0);
        next(camera, peldario_ImageArrangeActivity.class);
    }

    /** The file paths of content uris of the media stand-in. */
    ArrayList<String> paths(ArrayList<String> uris) {
        ArrayList<String> paths = new ArrayList<String>();
        for (String uri : uris) {
            // Selected entries are content uris. The _data column of each row gives back the file
            // path to compare with the written files.
            android.database.Cursor cursor = albums.getContentResolver().query(android.net.Uri.parse(uri), new String[] {"_data"}, null, null, null);
            cursor.moveToFirst();
            paths.add(cursor.getString(0));
            cursor.close();
        }
        return paths;
    }
}
