package com.tonyodev.fetch2.database.i;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class g extends a {
    public g() {
        super(2, 3);
    }

    @Override
    public void a(@NotNull SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_enqueue_action' INTEGER NOT NULL DEFAULT " + j.e.a.b.REPLACE_EXISTING.a());
    }
}
