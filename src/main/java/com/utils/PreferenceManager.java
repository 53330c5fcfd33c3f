package com.utils;

import android.content.SharedPreferences;

/**
 * The settings that outlive a screen, in the SharedPreferences that the application class opens.
 */
public class PreferenceManager {

	public static SharedPreferences preferences;

	/** The next pick number, so later picks sort after earlier ones. */
	public static int getCounter() {
		return preferences.getInt("counter", 0);
	}

	public static void setCounter(int counter) {
		preferences.edit().putInt("counter", counter).commit();
	}

	/** The next id of a collected item. */
	public static int getIndexId() {
		return preferences.getInt("indexid", 0);
	}

	public static void setIndexId(int indexId) {
		preferences.edit().putInt("indexid", indexId).commit();
	}

	/** Whether the preview plays a chosen music track. */
	public static boolean isMusicEnabled() {
		return preferences.getBoolean("music", false);
	}

	public static void setMusicEnabled(boolean enabled) {
		preferences.edit().putBoolean("music", enabled).commit();
	}
}
