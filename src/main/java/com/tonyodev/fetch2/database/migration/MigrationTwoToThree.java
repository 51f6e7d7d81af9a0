/*
 * Moves the database schema from version 2 to 3 by adding a non-null integer '_enqueue_action'
 * column to 'requests'. Existing rows take EnqueueAction.REPLACE_EXISTING's value as the column
 * default, which SQLite needs before it can add a NOT NULL column to a table that may already hold
 * rows.
 */
package com.tonyodev.fetch2.database.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tonyodev.fetch2.EnqueueAction;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MigrationTwoToThree extends Migration {
    public MigrationTwoToThree() {
        super(2, 3);
    }

    @Override
    public void migrate(@NotNull SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_enqueue_action' INTEGER NOT NULL DEFAULT " + EnqueueAction.REPLACE_EXISTING.getValue());
    }
}
