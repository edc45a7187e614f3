/*
 * Checks that TreeDbHelper opens a writable database with a tree table taking treename, groundId
 * and upload, that a written row reads back by groundId, and that the database is kept in a file
 * named tree.db.
 */
package com.torlalix.zixun.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreeDbHelperTest {

    @Test
    public void createsTreeTableAndRowReadsBack() {
        TreeDbHelper helper = new TreeDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("treename", "银杏");
        values.put("groundId", "g1");
        values.put("upload", 0);
        // SQLiteDatabase.insert returns -1 when the row is not written, so a value of 0 or more
        // means it was.
        assertTrue(db.insert("tree", null, values) >= 0);

        Cursor cursor = db.query("tree", new String[]{"treename", "upload"}, "groundId = ?",
                new String[]{"g1"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("银杏", cursor.getString(0));
        assertEquals(0, cursor.getInt(1));
        cursor.close();
        helper.close();
        // The file check comes after the helper is closed, so it shows the database outlives the
        // open connection.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("tree.db").exists());
    }
}
