/*
 * Runs AlarmDBProvider through a ContentResolver under Robolectric over one row's life: insert,
 * update, a query by id and by state, a query on an unknown column, delete, a second delete and
 * finally an empty table.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmDBProviderTest {
    private static final Uri URI = Uri.parse("content://com.velnotra.asuna.alarm/alarm");

    @Test
    public void insertQueryUpdateDeleteThroughResolver() {
        // Registers the provider under the authority that URI uses, so the resolver calls below
        // reach it.
        Robolectric.setupContentProvider(AlarmDBProvider.class, "com.velnotra.asuna.alarm");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(DbSchema.HOUR.getName(), "7");
        values.put(DbSchema.MINUTE.getName(), "30");
        values.put(DbSchema.ACTION_STATE.getName(), "STOP_STATE");
        Uri inserted = resolver.insert(URI, values);
        // The new row's id comes back as the alarm_id query parameter of the returned Uri.
        String id = inserted.getQueryParameter(DbSchema.ALARM_ID.getName());
        assertTrue(Long.parseLong(id) > 0);

        ContentValues change = new ContentValues();
        change.put(DbSchema.HOUR.getName(), "8");
        // Update and delete name their row only by the first selection argument, with a null
        // selection, and are expected to answer with that same id.
        assertEquals(Integer.parseInt(id), resolver.update(URI, change, null, new String[] {id}));

        // A bare column name as the selection, with its value in the arguments, filters on that
        // column.
        try (Cursor c = resolver.query(URI, null, DbSchema.ALARM_ID.getName(), new String[] {id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("8", c.getString(c.getColumnIndexOrThrow(DbSchema.HOUR.getName())));
        }
        try (Cursor c = resolver.query(URI, null, DbSchema.ACTION_STATE.getName(), new String[] {"STOP_STATE"}, null)) {
            assertEquals(1, c.getCount());
        }
        // A selection column the table lacks makes query return null rather than throw.
        assertNull(resolver.query(URI, null, "unknown_column", null, null));

        assertEquals(Integer.parseInt(id), resolver.delete(URI, null, new String[] {id}));
        // Deleting an id that is already gone gives -1.
        assertEquals(-1, resolver.delete(URI, null, new String[] {id}));
        try (Cursor c = resolver.query(URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
