// Stands in for Realm's io.realm.Case (shrunk name io.realm.d).
package io.realm;

public enum d {
    INSENSITIVE
}
