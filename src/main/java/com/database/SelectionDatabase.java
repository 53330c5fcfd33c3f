/*
 * Keeps the collected photos in a SQLite table called items, one row for each item, with columns
 * for image id, path, position, edit and crop flags, and selection index. createDatabase or
 * openDatabase must run before insertItem, because they set the database handle that insertItem
 * writes through.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.AudioItem;

import java.io.IOException;

/**
 * The collected photos, one row each, in a SQLite table.
 */
public class SelectionDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase database;

	public SelectionDatabase(Context context) {
		super(context, "selection.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, from inside getWritableDatabase.
		db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, image_id INTEGER, path TEXT, position INTEGER,"
				+ " edited INTEGER, selection_index INTEGER, cropped INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Opens the database, creating its table on the first run. */
	public void createDatabase() throws IOException {
		// getWritableDatabase creates the file and calls onCreate when needed, so opening is all
		// that creating takes.
		openDatabase();
	}

	public void openDatabase() throws IOException {
		database = getWritableDatabase();
	}

	public void insertItem(AudioItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id);
		values.put("image_id", item.imageId);
		values.put("path", item.path);
		values.put("position", item.position);
		values.put("edited", item.edited);
		values.put("selection_index", item.index);
		values.put("cropped", item.cropped);
		// A row whose id is already present is replaced, so inserting the same item again updates
		// it instead of failing.
		database.insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
