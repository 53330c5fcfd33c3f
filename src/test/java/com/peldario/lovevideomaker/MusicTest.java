/*
 * Drives the video maker's music panel: picking the app's own track or a device file from the list
 * screen, seeking, searching, a failed download and recreation. setUp runs the main screen first,
 * as that fills the app's music folder, then opens the maker with one selected image and taps its
 * music button. In pick, the list's answer is handed back to the maker by hand through
 * receiveResult.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.AudioItem;
import com.media.ImageRegistry;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

public class MusicTest extends Host {

    peldario_VideoMakerActivity maker;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(peldario_MainActivity.class).setup();
        idle(0);
        ImageRegistry.selectedUris.add("file://" + writeImage("DCIM/red.png", 40, 30, 0xFFFF0000));
        MediaHelper.collectedPhotos.add(new AudioItem());
        maker = Robolectric.buildActivity(peldario_VideoMakerActivity.class).setup().get();
        idle(0);
        maker.findViewById(R.id.btn_music).performClick();
    }

    /** Opens the music list from the maker's music panel. */
    peldario_AudioSelectActivity openList(int button) {
        maker.findViewById(button).performClick();
        peldario_AudioSelectActivity list = next(maker, peldario_AudioSelectActivity.class);
        idle(0);
        return list;
    }

    RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rvAlubmPhotos);
    }

    String title(Activity list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // visible rows can be read.
        return ((TextView) rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvDisplayName)).getText().toString();
    }

    /** Taps a row and hands the list's answer back to the maker. */
    Intent pick(Activity list, int row) {
        rows(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rlGridCell).performClick();
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        // The maker's request must be popped so that receiveResult can pair it with the list's
        // code and data.
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        shadowOf(maker).receiveResult(request, shadowOf(list).getResultCode(), result);
        // 200 ms of looper time let the work the maker posts on the result run.
        idle(200);
        return result;
    }

    static File writeAudio(String path) throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // The file is left empty; tests register a length with ShadowMediaPlayer for any path the
        // player opens.
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void theAppsTrackPlaysFromTheChosenPointUntilRemoved() throws Exception {
        String path = new File(appFolder(), "music/melody.mp3").getPath();
        // The host decodes no audio: Android would read this length from the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        peldario_AudioSelectActivity list = openList(R.id.ivbtn_preview_music_online);
        assertEquals("melody", title(list, 0));
        Intent result = pick(list, 0);
        assertEquals(path, result.getStringExtra("audiopath"));

        assertEquals("melody", ((TextView) maker.findViewById(R.id.tv_music_name)).getText().toString());
        SeekBar seek = (SeekBar) maker.findViewById(R.id.seek_music);
        // The seek bar's max is the track length in milliseconds; 65000 ms is 1 minute 5 seconds,
        // shown as 01:05.
        assertEquals(125000, seek.getMax());
        seek.setProgress(65000);
        assertEquals("01:05", ((TextView) maker.findViewById(R.id.tv_thumb_view)).getText().toString());
        maker.restartPreview();
        idle(0);
        assertTrue(maker.player.isPlaying());
        // After the restart the player stands at the chosen 65000 ms.
        assertEquals(65000, maker.player.getCurrentPosition());
        assertTrue(PreferenceManager.isMusicEnabled());
        screenshot(maker, "music");

        maker.findViewById(R.id.btn_remove_music).performClick();
        assertNull(maker.player);
        assertFalse(PreferenceManager.isMusicEnabled());
        // Removing the track drops the player and turns music off, while the music menu stays
        // visible.
        assertEquals(View.VISIBLE, maker.findViewById(R.id.ll_music_menu).getVisibility());
    }

    void search(peldario_AudioSelectActivity list, String text) {
        Toolbar toolbar = (Toolbar) list.findViewById(R.id.toolbar);
        // performIdentifierAction expands the search item so its view is live before the query is
        // set; false changes the text without submitting.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery(text, false);
        idle(0);
    }

    @Test
    public void theDevicesAudioIsListedSearchedAndPicked() throws Exception {
        writeAudio("Music/Blue Tune.mp3");
        File song = writeAudio("Music/Red Song.wav");
        writeAudio("Music/notes.txt");
        peldario_AudioSelectActivity list = openList(R.id.ivbtn_preview_music_offline);
        // Only the .mp3 and the .wav are listed, not notes.txt, and titles drop the extension.
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals("Blue Tune", title(list, 0));

        search(list, "song");
        // The lower-case query finds Red Song, so matching ignores case.
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // As in the first test, the length is registered before the pick so that the player has
        // media info for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent result = pick(list, 0);
        assertEquals(song.getPath(), result.getStringExtra("audiopath"));
        assertEquals("Red Song", ((TextView) maker.findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheListAndBackReturnsNothing() throws Exception {
        writeAudio("Music/Blue Tune.mp3");
        peldario_AudioSelectActivity list = openList(R.id.ivbtn_preview_music_offline);
        search(list, "nothing like it");
        assertEquals(0, rows(list).getAdapter().getItemCount());
        list.onBackPressed();
        // Back gives RESULT_CANCELED; handing that on with no data leaves the maker without a
        // player.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        Intent request = shadowOf(maker).getNextStartedActivityForResult().intent;
        shadowOf(maker).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(maker.player);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.ll_music_menu).getVisibility());
    }

    @Test
    public void aRowsDownloadButtonFetchesTheTrack() {
        peldario_AudioSelectActivity list = openList(R.id.ivbtn_preview_music_online);
        rows(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBtnDownload).performClick();
        idle(0);
        // No server answers here.
        assertEquals("File Download Error", ShadowToast.getTextOfLatestToast());
        // The failed download leaves the track copied at start-up in place.
        assertTrue(new File(appFolder(), "music/melody.mp3").exists());
    }

    @Test
    public void bothListsComeBackWhenTheScreenIsRecreated() throws Exception {
        writeAudio("Music/Blue Tune.mp3");
        for (int button : new int[] {R.id.ivbtn_preview_music_online, R.id.ivbtn_preview_music_offline}) {
            maker.findViewById(button).performClick();
            // The list is built from the maker's started intent and then recreated as after a
            // configuration change; its first row must still show that source's first track.
            ActivityController<peldario_AudioSelectActivity> list = Robolectric.buildActivity(peldario_AudioSelectActivity.class, shadowOf(maker).getNextStartedActivity()).setup();
            list.recreate();
            idle(0);
            assertEquals(button == R.id.ivbtn_preview_music_online ? "melody" : "Blue Tune", title(list.get(), 0));
        }
    }
}
