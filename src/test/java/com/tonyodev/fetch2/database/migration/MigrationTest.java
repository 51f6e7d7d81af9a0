/*
 * Builds a "fetch.db" at schema version 2 whose requests table has only _id and _url, then calls
 * MigrationTwoToThree directly on it. Both a row that existed before the migration and one
 * inserted afterwards must read _enqueue_action as REPLACE_EXISTING's stored value.
 */
package com.tonyodev.fetch2.database.migration;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.tonyodev.fetch2.EnqueueAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download database's migration 2 to 3 on a version-2 requests table. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void addsEnqueueActionWithReplaceExistingForOldRows() {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name("fetch.db")
                        .callback(new SupportSQLiteOpenHelper.Callback(2) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE requests (_id INTEGER PRIMARY KEY, _url TEXT NOT NULL)");
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        // The row that exists before the migration runs.
        db.execSQL("INSERT INTO requests (_id, _url) VALUES (?, ?)", new Object[]{1, "http://127.0.0.1/a.mp4"});

        new MigrationTwoToThree().migrate(db);

        // Inserted without naming the new column, so its value must come from the column default
        // the migration set.
        db.execSQL("INSERT INTO requests (_id, _url) VALUES (?, ?)", new Object[]{2, "http://127.0.0.1/b.mp4"});
        try (Cursor rows = db.query("SELECT _enqueue_action FROM requests ORDER BY _id")) {
            // Both rows must exist, and each must hold REPLACE_EXISTING's value.
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) {
                assertEquals(EnqueueAction.REPLACE_EXISTING.getValue(), rows.getInt(0));
            }
        }
        helper.close();
    }
}
