/*
 * Starts the main screen and checks the files it prepares in the app folder, then that its two
 * buttons open the album list and the creations list.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MainScreenTest extends Host {

    @Test
    public void startScreenPreparesTheFolderAndOpensBothLists() {
        peldario_MainActivity main = Robolectric.buildActivity(peldario_MainActivity.class).setup().get();
        idle(0);

        File folder = appFolder();
        // File.list gives no fixed order, so the names are sorted first; '.' sorts before letters.
        assertArrayEquals(new String[] {".nomedia", "melody.mp3"}, sorted(new File(folder, "music").list()));
        assertTrue(new File(folder, "Themes/.nomedia").exists());
        assertTrue(new File(folder, "Themes/frame1.png").exists());
        assertTrue(new File(folder, "Themes/frame1_thumb.png").exists());

        main.findViewById(R.id.btn_start).performClick();
        // next pops each started intent, so the second check sees only the second button's screen.
        next(main, peldario_AlbumListActivity.class);
        main.findViewById(R.id.btn_mycreation).performClick();
        next(main, peldario_MyCreationActivity.class);
    }

    static String[] sorted(String[] names) {
        java.util.Arrays.sort(names);
        return names;
    }
}
