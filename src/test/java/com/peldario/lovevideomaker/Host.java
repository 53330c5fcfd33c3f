/*
 * Base class for the Robolectric tests here: before each test it resets the shared static state
 * and the media provider, after each it releases the image loader, and it offers static helpers to
 * write PNGs, advance the main looper, save screenshots and follow started activities.
 */
package com.peldario.lovevideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.media.ImageRegistry;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MediaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mediastore.MediaProvider;

/**
 * Does the host's part for the tests: registers the media stand-in, runs background tasks at once
 * and clears the state that the app keeps between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    @Before
    public void setUpHost() {
        // Robolectric answers content uris under the media authority from MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // AsyncTask work runs at once on the calling thread, in step with the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaHelper.albumBuckets.clear();
        MediaHelper.collectedPhotos.clear();
        MediaHelper.selectedPhotoCount = 0;
        MediaHelper.themePath = null;
        MediaHelper.selectedFilter = 0;
        // A fixed screen width keeps sizes worked out from it the same on every run.
        MediaHelper.screenWidth = 320;
        ImageRegistry.selectedUris.clear();
    }

    @After
    public void tearDownHost() {
        // Only a loader that was initialised is destroyed, so the next test's screens initialise
        // it afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "SlideshowMaker");
    }

    /** Writes a PNG of one colour under external storage. */
    static File writeImage(String path, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, new File(Environment.getExternalStorageDirectory(), path));
    }

    static File save(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument has no effect for PNG, which is lossless, so colours survive the
        // file exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Saves what the screen shows to target/<name>.png, to look at. */
    static void screenshot(Activity activity, String name) throws Exception {
        android.view.View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        save(screen, new File("target/" + name + ".png"));
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock on by millis and runs the tasks that come due; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen that the given one started, set up as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the same intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }
}
