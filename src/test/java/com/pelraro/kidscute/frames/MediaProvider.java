package com.pelraro.kidscute.frames;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;

import java.io.File;

/** Plays the phone's media provider: answers the MediaStore _data column with the file it holds. */
public class MediaProvider extends ContentProvider {
    /**
     * This path is returned for every query. It is null until a test sets it, and then the single
     * row holds null.
     */
    String data;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, projection, selection and order are ignored: each query gets exactly one row
        // with only the DATA column.
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaColumns.DATA });
        cursor.addRow(new Object[] { data });
        return cursor;
    }

    /** A media scan of the file a camera is to write: it keeps the file's own uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method and extras are ignored. arg must be a file path, because new File(null)
        // throws.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, so callers get no row uri. The shadow resolver still records the insert.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed here. The test checks the delete the shadow resolver records.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
