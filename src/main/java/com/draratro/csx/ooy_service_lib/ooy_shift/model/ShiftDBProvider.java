/*
 * Exposes the shift table of the shared database helper through a content provider with no
 * filtering. query returns every row, and update writes the given values into every row. insert
 * reports the new row ID in a URI, and delete changes nothing. onCreate must build the helper
 * before other calls.
 */
package com.draratro.csx.ooy_service_lib.ooy_shift.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.draratro.csx.ooy_service_lib.common.db.DatabaseHelper;

/**
 * このクラスはシフトのデータベースを提供します。
 */
public final class ShiftDBProvider extends ContentProvider {
    /**
     * シフトデータベースヘルパー
     */
    DatabaseHelper dbHelper;


    /**
     * シフト情報を全件取得します。
     */
    @Override
    public Cursor query(final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrde) {

        // データベースを取得
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // DBから情報を取得する
        final Cursor cursor = db.query(DbSchema.SHIFT_TABLE.getName(), // テーブル名
                null, // カラム
                null, // null条件(すべて取得)
                null, null, null, null, null);

        // Every argument, including selection and sort order, is ignored, so callers always
        // receive the whole table.
        return cursor;
    }

    /**
     * シフト情報を挿入し、挿入した行IDをクエリパラメータに持つURIを返します。
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // データベースを取得
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // クエリーを発行する
        final long rowId = db.insert(DbSchema.SHIFT_TABLE.getName(), null, values);

        // The URI carries only the caller's path, with the row ID (-1 if the insert failed) under
        // the query-parameter key.
        final Uri.Builder builder = new Uri.Builder();
        builder.path(uri.getPath());
        builder.appendQueryParameter(DbSchema.QUERY_PARAMS.getName(), String.valueOf(rowId));

        return builder.build();
    }

    /**
     * 削除は行わず、常に -1 を返します。
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return -1;
    }

    /**
     * データベースヘルパーを初期化します。
     */
    @Override
    public boolean onCreate() {
        // dbセットアップ
        dbHelper = DatabaseHelper.getInstance(getContext(), DatabaseHelper.getDatabaseName(getContext()));
        // false tells the framework that the provider failed to start.
        return (dbHelper != null);
    }

    /**
     * 常に null を返します。
     */
    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * シフト情報を更新します。
     * @param uri プロバイダのURIを指します。
     * @param values　更新する値です。
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // データベースを取得
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // With no WHERE clause every row in the table receives these values, whatever selection is
        // passed.
        final int rowId = db.update(DbSchema.SHIFT_TABLE.getName(), values, null, null);

        // rowId is the count of changed rows; a count of zero, such as for an empty table, is
        // reported as -1.
        if (rowId > 0) {
            return rowId;
        }

        return -1;
    }

}
