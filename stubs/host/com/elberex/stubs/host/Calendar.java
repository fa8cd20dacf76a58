/*
 * Stand-in for the device's calendar (its CalendarContract provider): one visible primary calendar that keeps
 * the events and reminders inserted into it.
 */
package com.elberex.stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

public class Calendar extends ContentProvider {

    public static final List<ContentValues> events = new ArrayList<>();
    public static final List<ContentValues> reminders = new ArrayList<>();

    /** The calendar of a device started anew: empty. */
    @Override
    public boolean onCreate() {
        events.clear();
        reminders.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Any query, whatever its URI, projection or selection, gives one row holding only _ID 7;
        // the real provider returns the requested columns of matching rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
        cursor.addRow(new Object[]{7L});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> table = uri.getPath().contains("reminders") ? reminders : events;
        table.add(values);
        return ContentUris.withAppendedId(uri, table.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
