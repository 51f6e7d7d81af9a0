// Stands in for the Fetch downloads library's EnqueueAction enum (shrunk name j.e.a.b).
package j.e.a;

public enum b {
    REPLACE_EXISTING;

    /** The value stored in the database. */
    public int a() {
        return ordinal();
    }
}
