package com.peldario.lovevideomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import mediastore.MediaProvider;

/**
 * The start command (see README): does the host's part, registering the media stand-in, then
 * launches the launcher screen, saves a screenshot of it to target/start-screen.png and prints its
 * texts. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The provider is registered under the authority "media" before the screen is built, so
        // the launcher's queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Activity activity = Robolectric.buildActivity(peldario_MainActivity.class).setup().get();
        // This runs queued main-thread work, so the screen is settled before it is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out. createBitmap throws when the width or height is
        // 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must exist, or
        // FileNotFoundException is thrown.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        printTexts(root);
        System.out.println("Screenshot: target/start-screen.png");
    }

    static void printTexts(View view) {
        // isShown also checks the ancestors, so text inside a hidden parent is skipped, and so is
        // empty text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The walk is depth-first in child order, so texts print top to bottom as nested.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
