/*
 * Application subclass that, on creation, opens the private "settings" preferences and stores them
 * in PreferenceManager.preferences. Its static fields hold process-wide selection state:
 * multi-select mode, selected paths and Uris, a count, the current album and the sort order.
 */
package com.media;

import android.app.Application;

import com.utils.PreferenceManager;

import java.util.ArrayList;

public class ImageRegistry extends Application {
    public static boolean multiSelect = false;
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static ArrayList<String> selectedUris = new ArrayList<>();

    public static int selectedCount;
    public static String currentAlbum;
    public static int sortOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.preferences = getSharedPreferences("settings", MODE_PRIVATE);
    }
}
