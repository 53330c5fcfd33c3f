/*
 * Lists the .mp4 files of the app folder on the creations screen and checks viewing, sharing,
 * deleting with confirm or cancel, and searching. setUp puts two videos and a text file in the
 * folder before the screen starts, so the list is built from them. Cards are reached through their
 * view holders, and each tap is followed by idle(0).
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class MyCreationTest extends Host {

    peldario_MyCreationActivity screen;
    File holiday, party;

    @Before
    public void setUp() throws Exception {
        appFolder().mkdirs();
        holiday = new File(appFolder(), "Holiday.mp4");
        party = new File(appFolder(), "birthday party.mp4");
        holiday.createNewFile();
        party.createNewFile();
        new File(appFolder(), "notes.txt").createNewFile();
        screen = Robolectric.buildActivity(peldario_MyCreationActivity.class).setup().get();
        idle(0);
    }

    RecyclerView list() {
        return (RecyclerView) screen.findViewById(R.id.recycler);
    }

    void tap(int card, int view) {
        // A card that is not laid out has no view holder, so the click would throw.
        list().findViewHolderForAdapterPosition(card).itemView.findViewById(view).performClick();
        idle(0);
    }

    void delete(int card, int button) {
        tap(card, R.id.ivBtnDelete);
        // The delete icon is expected to open an AlertDialog; button is one of the DialogInterface
        // button constants.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void videosAreListedOpenedSharedAndDeleted() throws Exception {
        // notes.txt is not listed, and titles drop the .mp4 extension.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Holiday", ((TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvVideoTitle)).getText());
        screenshot(screen, "creations");

        // Confirming on the second card removes both the file and its card.
        delete(1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(party.exists());
        assertEquals(1, list().getAdapter().getItemCount());

        tap(0, R.id.ivVideoThumb);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(holiday), open.getData());
        assertEquals("video/*", open.getType());

        tap(0, R.id.ivBtnShare);
        // The send intent is read from EXTRA_INTENT of the started intent, where a chooser carries
        // it.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(holiday), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cancelKeepsTheVideoAndClearingTheSearchShowsAll() {
        delete(0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(holiday.exists());
        assertEquals(2, list().getAdapter().getItemCount());

        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("PARTY", false);
        // Upper-case PARTY matches birthday party, so the search ignores case; an empty query
        // shows both again.
        assertEquals(1, list().getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list().getAdapter().getItemCount());
    }
}
