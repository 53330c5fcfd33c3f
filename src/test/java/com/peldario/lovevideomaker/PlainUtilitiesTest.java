/*
 * Checks three helpers with plain JUnit and no test runner: which file names AudioExtensions
 * accepts and which reader its open factory returns, how ProgressTracker derives its pending
 * count, and the natural order of VideoItem. The TemporaryFolder rule gives each test a fresh
 * directory, so open sees files that exist but are empty, or a path that was never created in the
 * missing-file test.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.k.AudioExtensions;
import com.k.WavFormat;
import com.media.ProgressTracker;
import com.media.VideoFolder;
import com.media.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlainUtilitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void audioExtensionsFindTheirFormat() throws Exception {
        assertArrayEquals(new String[] {"mp3", "wav", "ogg", "m4a", "aac"}, AudioExtensions.getSupportedExtensions());
        // Matching ignores case and looks only at the text after the last dot, so Song.Live.MP3
        // passes while song.mp3.txt fails; a bare mp3 with no dot does not count as an extension.
        assertTrue(AudioExtensions.isSupported("Song.Live.MP3"));
        assertFalse(AudioExtensions.isSupported("song.mp3.txt"));
        assertFalse(AudioExtensions.isSupported("mp3"));

        File wav = folder.newFile("tune.WAV");
        // The .WAV file is empty and the second argument is null, yet open still returns the WAV
        // reader from the extension alone.
        AudioExtensions document = AudioExtensions.open(wav.getPath(), null);
        assertTrue(document instanceof WavFormat);
        assertEquals("WAV", document.getFormatName());
        // Unsupported or absent extensions give null rather than an exception.
        assertNull(AudioExtensions.open(folder.newFile("notes.txt").getPath(), null));
        assertNull(AudioExtensions.open(folder.newFile("noextension").getPath(), null));
    }

    @Test(expected = FileNotFoundException.class)
    public void openingAMissingFileFails() throws Exception {
        // The extension is supported here, so the FileNotFoundException shows that open checks
        // that the file exists.
        AudioExtensions.open(new File(folder.getRoot(), "gone.mp3").getPath(), null);
    }

    @Test
    public void progressTrackerCountsWhatIsPending() {
        ProgressTracker tracker = new ProgressTracker();
        tracker.setName("export");
        tracker.setLimit(9);
        tracker.setTotal(5);
        tracker.setDone(2);
        assertEquals(3, tracker.getPending());
        assertTrue(tracker.hasPending());
        tracker.setDone(6);
        // Pending is total minus done with no floor: 5 − 6 gives −1, and hasPending is false for
        // it, just as it was true for 5 − 2 = 3.
        assertEquals(-1, tracker.getPending());
        assertFalse(tracker.hasPending());
        // reset zeroes the counts behind pending but keeps the name and limit that were set before
        // it.
        tracker.reset();
        assertEquals(0, tracker.getPending());
        assertEquals("export", tracker.getName());
        assertEquals(9, tracker.getLimit());
    }

    @Test
    public void videoItemsSortNewestFirst() {
        VideoItem old = new VideoItem(0, "file:///old.mp4", "/old.mp4", VideoFolder.VIDEO, 1000L);
        VideoItem recent = new VideoItem(0, "file:///new.mp4", "/new.mp4", VideoFolder.VIDEO, 3000L);
        VideoItem middle = new VideoItem(0, "file:///mid.mp4", "/mid.mp4", VideoFolder.VIDEO, 2000L);
        List<VideoItem> items = new ArrayList<VideoItem>(Arrays.asList(old, recent, middle));
        // All ids are 0 and the last argument is 1000, 3000 and 2000, so the order can only come
        // from that value, largest first.
        Collections.sort(items);
        assertEquals(Arrays.asList(recent, middle, old), items);
    }
}
