// Stands in for the Fetch downloads library's migration base (com.tonyodev.fetch2.database.migration.Migration).
package com.tonyodev.fetch2.database.i;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class a extends Migration {
    public a(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    public abstract void a(SupportSQLiteDatabase database);

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        a(database);
    }
}
