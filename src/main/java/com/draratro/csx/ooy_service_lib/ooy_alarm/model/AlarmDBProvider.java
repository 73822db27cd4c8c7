/*
 * Exposes the alarm table of the shared database helper through a content provider. query turns a
 * few known selection keywords into fixed WHERE clauses and returns null for any other keyword.
 * insert, update and delete each work on one row by alarm ID, and update and delete report that ID
 * rather than a row count. applyBatch runs the framework's per-operation dispatch inside one
 * transaction. onCreate must build the helper before any other method is called.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.draratro.csx.ooy_service_lib.common.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * このクラスはアラームのデータベースを提供します。
 */
public final class AlarmDBProvider extends ContentProvider {

    /**
     * アラームデータベースヘルパー
     */
    DatabaseHelper dbHelper;

    /**
     * 指定された条件でアラーム情報を取得します。
     * 未対応の条件の場合は null を返します。
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

        // データベースを取得
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // values holds the table name and columns the WHERE clause; both stay null when selection
        // matches no known keyword.
        String columns = null;
        String values = null;
        String[] stringWhere = null;
        String orderBy = null;
        Cursor cursor = null;

        // projection and sortOrder are never used; every path returns all columns, and only the
        // unfiltered path orders rows, by alarm ID.
        if (selection == null) {
            // 条件なしの場合はID順に全件取得
            values = DbSchema.ALARM_TABLE.getName();
            orderBy = DbSchema.ALARM_ID.getName();
        } else {
            if (selection.equals(DbSchema.ALARM_ID.getName())) {
                // The clause has one placeholder, so selectionArgs must hold exactly one value;
                // {"5"} returns the row whose ID is 5.
                columns = new StringBuilder().append(DbSchema.ALARM_ID.getName()).append(" IN (?)").toString();
                values = DbSchema.ALARM_TABLE.getName();
                stringWhere = selectionArgs;
            } else if (selection.equals(DbSchema.ACTION_STATE.getName())) {
                columns = new StringBuilder().append(DbSchema.ACTION_STATE.getName()).append(" IN (?)").toString();
                values = DbSchema.ALARM_TABLE.getName();
                stringWhere = selectionArgs;
            } else if (selection.equals(DbSchema.ACTION_FLAGS.getName())) {
                // This condition is a literal, so any selectionArgs passed with this keyword are
                // dropped.
                columns = DbSchema.ACTION_FLAGS.getName() + " = " + 1;
                values = DbSchema.ALARM_TABLE.getName();
            }
        }

        // Both still null means the keyword was not recognised, so the query is skipped and null
        // is returned.
        boolean countCheck = false;
        if (columns == null) {
            if (values == null) {
                countCheck = true;
            }
        }

        if (!countCheck) {
            // DBから情報を取得する
            cursor = db.query(
                    values, // テーブル名
                    null, // 全てのカラムを取得
                    columns, // 検索条件
                    stringWhere, null, null, orderBy, null);
        }

        return cursor;
    }

    /**
     * アラーム情報を挿入し、挿入した行IDをクエリパラメータに持つURIを返します。
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // データベースを取得
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowId = db.insert(DbSchema.ALARM_TABLE.getName(), null, values);

        // The result keeps only the path of the caller's URI and adds the new row ID, which is -1
        // if the insert failed, as a parameter named after the ID column.
        Uri.Builder builder = new Uri.Builder();
        builder.path(uri.getPath());
        builder.appendQueryParameter(DbSchema.ALARM_ID.getName(), String.valueOf(rowId));
        return builder.build();
    }

    /**
     * 指定IDのアラームを削除し、削除したIDを返します。失敗時は -1 を返します。
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

        int result = -1;

        // データベースを取得
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // selection is ignored; rows are always matched by alarm ID against the first element of
        // selectionArgs.
        String whereClause = DbSchema.ALARM_ID.getName() + " = ?";
        int rowCount = db.delete(DbSchema.ALARM_TABLE.getName(), whereClause, selectionArgs);
        // For selectionArgs {"12"} with one row removed the result is 12; if nothing matched or
        // the argument is missing or not an integer, it stays -1.
        if (rowCount > 0) {
            try {
                result = Integer.parseInt(selectionArgs[0]);
            } catch (Throwable e) {
                // nothing to do
            }
        }

        return result;
    }

    /**
     * データベースヘルパーを初期化します。
     */
    @Override
    public boolean onCreate() {
        // dbセットアップ
        dbHelper = DatabaseHelper.getInstance(getContext(), DatabaseHelper.getDatabaseName(getContext()));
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
     * 指定IDのアラーム情報を更新します。
     * @param uri プロバイダのURIを指します。
     * @param values　更新する値です。
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        int resultCode = -1;
        // データベースを取得
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Same rule as delete: the first element of selectionArgs is the ID, and it is returned
        // after a successful update.
        String whereClause = DbSchema.ALARM_ID.getName() + " = ?";
        int rowCnt = db.update(DbSchema.ALARM_TABLE.getName(), values, whereClause, selectionArgs);
        if (rowCnt > 0) {
            try {
                resultCode = Integer.parseInt(selectionArgs[0]);
            } catch (Throwable th) {
                // nop
            }
        }
        return resultCode;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("NewApi")
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // super.applyBatch sends each operation to this provider's insert, update or delete;
        // success is marked only if none throws, otherwise endTransaction rolls the writes back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
