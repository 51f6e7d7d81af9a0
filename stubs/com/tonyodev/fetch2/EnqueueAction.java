// Stands in for the Fetch downloads library's EnqueueAction enum.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    REPLACE_EXISTING;

    /** The value stored in the database. */
    public int getValue() {
        return ordinal();
    }
}
