// Stand-in for the device's MediaStore provider (authority "media"): keeps the rows of the external
// volume's images and video tables in SQLite, fills in from the file what the device's media
// scanner would (name, bucket, mime type, size, dates, picture size), answers queries, inserts rows
// and deletes rows together with their files. Tests register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media") and fill it with
// ContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI (or the video one), values
// holding at least MediaStore.MediaColumns.DATA, the file's path).
package com.welvinex.gallery.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the rows live in memory as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER,"
                        + " orientation INTEGER DEFAULT 0, _size INTEGER, date_added INTEGER,"
                        + " date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isVideo(int match) {
        return match == VIDEO || match == VIDEO_ID;
    }

    /**
     * The rows a uri names: those of its table, the one of its id if it has one, and those the
     * caller's selection picks.
     */
    private static String where(int match, String selection) {
        String own = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ?"
                + (match == IMAGE_ID || match == VIDEO_ID ? " AND _id = ?" : "");
        return DatabaseUtils.concatenateWhere(own, selection);
    }

    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        String type = String.valueOf(isVideo(match) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String[] own = match == IMAGE_ID || match == VIDEO_ID
                ? new String[]{type, uri.getLastPathSegment()} : new String[]{type};
        return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        Cursor c = qb.query(helper.getReadableDatabase(), projection, where(match, selection),
                whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = match(uri);
        if (match != IMAGES && match != VIDEO) throw new IllegalArgumentException("Cannot insert into " + uri);
        ContentValues values = new ContentValues(initialValues);
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String name = file.getName();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, isVideo(match)
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(values, MediaStore.MediaColumns.TITLE,
                name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        // MediaStore's bucket: the folder, named by the hash of its lower-case path.
        putIfAbsent(values, MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        putIfAbsent(values, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        putIfAbsent(values, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (!isVideo(match)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            putIfAbsent(values, MediaStore.MediaColumns.WIDTH, bounds.outWidth > 0 ? (Integer) bounds.outWidth : null);
            putIfAbsent(values, MediaStore.MediaColumns.HEIGHT, bounds.outHeight > 0 ? (Integer) bounds.outHeight : null);
            putIfAbsent(values, MediaStore.MediaColumns.MIME_TYPE, bounds.outMimeType);
        }
        putIfAbsent(values, MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));

        long id = helper.getWritableDatabase().insert("files", null, values);
        Uri itemUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(itemUri, null);
        return itemUri;
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (values.containsKey(key) || value == null) return;
        if (value instanceof String) values.put(key, (String) value);
        else values.put(key, ((Number) value).longValue());
    }

    /**
     * Deletes the rows and the files of their _data column.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = where(match, selection);
        String[] args = whereArgs(match, uri, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        } finally {
            c.close();
        }
        int count = db.delete("files", where, args);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's MediaStore provider lets callers update these rows; this stub throws on
        // every update.
        throw new UnsupportedOperationException("The gallery updates no rows");
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every uri, unlike the device's provider, which answers with the
        // MIME type of its image and video tables and items.
        return null;
    }
}
