/*
 * Stand-in for Android's media provider (the "media" authority behind MediaStore), which the host
 * under test lacks: the start command and the tests register it. It lists the image, audio and
 * video files under external storage into SQLite rows, as the device's media scanner would, and
 * runs each query on them.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaProvider extends ContentProvider {

    private static final String[] KINDS = {"images", "audio", "video"};
    private static final String[][] EXTENSIONS = {
            {"jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid"},
            {"mp4", "3gp", "mkv", "webm"}};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live only in memory and are rebuilt by scanning the files, whereas the real
        // provider keeps its database on disk.
        db = SQLiteDatabase.create(null);
        for (String kind : KINDS) {
            db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                    + " width INTEGER, height INTEGER, artist TEXT, album TEXT, is_music INTEGER,"
                    + " is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, duration INTEGER)");
        }
        return true;
    }

    /** Adds the files found since the last scan and drops the rows of files that are gone. */
    private void scan() {
        Set<String> found = new HashSet<String>();
        walk(Environment.getExternalStorageDirectory(), found);
        for (String kind : KINDS) {
            Cursor cursor = db.query(kind, new String[]{"_data"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!found.remove(path)) {
                    db.delete(kind, "_data = ?", new String[]{path});
                }
            }
            cursor.close();
        }
        // New files get ids in the order they were written, as the device's scanner gives them.
        List<File> added = new ArrayList<File>();
        for (String path : found) {
            added.add(new File(path));
        }
        Collections.sort(added, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
            }
        });
        for (File file : added) {
            insertFile(file);
        }
    }

    private void walk(File dir, Set<String> found) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, found);
            } else if (kindOf(file) >= 0) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private static String extensionOf(File file) {
        return file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
    }

    private static int kindOf(File file) {
        String extension = extensionOf(file);
        for (int kind = 0; kind < KINDS.length; kind++) {
            for (String known : EXTENSIONS[kind]) {
                if (known.equals(extension)) {
                    return kind;
                }
            }
        }
        return -1;
    }

    private void insertFile(File file) {
        int kind = kindOf(file);
        String name = file.getName();
        String title = name.substring(0, name.lastIndexOf('.'));
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("mime_type", (kind == 0 ? "image/" : kind == 1 ? "audio/" : "video/") + extensionOf(file).replace("jpg", "jpeg"));
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        values.put("bucket_display_name", parent.getName());
        if (kind == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            values.put("width", options.outWidth);
            values.put("height", options.outHeight);
        } else if (kind == 1) {
            values.put("artist", "<unknown>");
            values.put("album", parent.getName());
            values.put("is_music", 1);
            values.put("is_ringtone", 0);
            values.put("is_alarm", 0);
            values.put("is_notification", 0);
        }
        db.insert(KINDS[kind], null, values);
    }

    /** The table of a uri such as content://media/external/images/media[/id]. */
    private static String tableOf(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        for (String known : KINDS) {
            if (known.equals(kind)) {
                return known;
            }
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    /** The selection of a uri: its row for a by-id uri, no row on the internal volume. */
    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String own = !"external".equals(segments.get(0)) ? "0"
                : segments.size() > 3 ? "_id = " + ContentUris.parseId(uri) : null;
        if (own == null) {
            return selection;
        }
        return selection == null ? own : "(" + selection + ") AND " + own;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Walks external storage again on every query, so files a test writes show up at once; the
        // real provider learns of new files only through the media scanner.
        scan();
        return db.query(tableOf(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() <= 3) {
            // For images this gives vnd.android.cursor.dir/images, whereas MediaStore's
            // Images.Media.CONTENT_TYPE is vnd.android.cursor.dir/image.
            return "vnd.android.cursor.dir/" + tableOf(uri);
        }
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        String type = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // Opens the file read-only whatever mode is asked for, where the real provider honours
        // write modes.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, unlike the real provider, which stores the row and returns
        // its uri.
        return null;
    }

    /** Deletes the rows and their files, as the device's provider does. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete(tableOf(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, whereas the real provider updates the matching rows.
        return 0;
    }
}
