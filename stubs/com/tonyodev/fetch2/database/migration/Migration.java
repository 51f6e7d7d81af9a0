// Stands in for the Fetch downloads library's migration base: androidx.room's Migration between two versions.
package com.tonyodev.fetch2.database.migration;

public abstract class Migration extends androidx.room.migration.Migration {
    public Migration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
