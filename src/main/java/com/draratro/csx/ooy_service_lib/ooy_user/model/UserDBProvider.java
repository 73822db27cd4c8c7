/*
 * Exposes a single user table through the Android content provider interface, backed by the shared
 * DatabaseHelper obtained in onCreate. Insert, query and update all act on the table named by
 * UserDBKey.USER_TABLE. Insert reports the new row id back as a query parameter on the returned
 * Uri.
 */
package com.draratro.csx.ooy_service_lib.ooy_user.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.csx.ooy_service_lib.common.db.DatabaseHelper;

public final class UserDBProvider extends ContentProvider {

    /**
     * Set in onCreate, which the system calls before the other provider methods, so insert, query
     * and update rely on it being non-null.
     */
    DatabaseHelper dbHelper;

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be inserted,
        // and that value is passed on unchanged.
        long id = dbHelper.getWritableDatabase().insert(UserDBKey.USER_TABLE.getValue(),
                null,
                values);
        final Uri.Builder builder = new Uri.Builder();
        // Only the path of the incoming Uri is copied, so the result has no scheme or authority; a
        // row id of 7 gives that path with the UserDBKey.QUERY_PARAMS key set to 7.
        builder.path(uri.getPath());
        builder.appendQueryParameter(UserDBKey.QUERY_PARAMS.getValue(), String.valueOf(id));
        return builder.build();
    }

    @Override
    public final boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext(),
                DatabaseHelper.getDatabaseName(getContext()));
        return dbHelper != null;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // The projection, selection and sort arguments are not applied, so every row and column of
        // the table is returned.
        return dbHelper.getReadableDatabase().query(UserDBKey.USER_TABLE.getValue(), null, null, null, null, null, null, null);
    }

    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // With a null where clause, the values are written to every row; zero updated rows is
        // reported as -1.
        int effetedRows = dbHelper.getWritableDatabase().update(UserDBKey.USER_TABLE.getValue(), values, null, null);
        return effetedRows > 0 ? effetedRows : -1;
    }
}
