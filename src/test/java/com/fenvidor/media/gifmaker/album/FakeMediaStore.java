/*
 * Answers the app's media queries in tests from one in-memory SQLite table registered under the
 * "media" authority. Tests seed rows with add. Query, update and delete narrow the table by the
 * URI's images or video segment and by a trailing numeric id, then apply the caller's selection.
 */
package com.fenvidor.media.gifmaker.album;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A "media" provider over an in-memory SQLite table, standing in for the device's MediaStore:
 * images, video and files URIs see their rows of one table.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Robolectric creates the provider, calls onCreate and registers it, so each install starts
     * with an empty table.
     */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, datetaken INTEGER,"
                + " mime_type TEXT, orientation INTEGER, duration INTEGER, description TEXT, media_type INTEGER,"
                + " _display_name TEXT, _size INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    /** Adds an image (or video when the mime says so) row and returns its id. */
    public long add(String path, long dateTaken, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // The title is the name after the last slash, e.g. "/x/DCIM/a/1.jpg" gives "1.jpg".
        values.put("title", path.substring(path.lastIndexOf('/') + 1));
        values.put("datetaken", dateTaken);
        values.put("mime_type", mime);
        // 3 marks video and 1 marks image, the same values the URI filters in where test for.
        values.put("media_type", mime.startsWith("video") ? 3 : 1);
        return db.insert("media", null, values);
    }

    private String where(Uri uri, String selection) {
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the
        // ANDs added below; with no selection the constant 1 matches every row.
        String w = selection == null ? "1" : "(" + selection + ")";
        if (uri.getPathSegments().contains("images")) w += " AND media_type = 1";
        if (uri.getPathSegments().contains("video")) w += " AND media_type = 3";
        try {
            w += " AND _id = " + ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
        }
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("media", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserted rows are stored as images whatever the URI says, and the new row id is appended
        // to the given URI.
        values.put("media_type", 1);
        return ContentUris.withAppendedId(uri, db.insert("media", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("media", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("media", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
