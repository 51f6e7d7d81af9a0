// Stands in for Realm's io.realm.RealmResults (shrunk name io.realm.i0): a plain list of the matches.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A fixed list, whereas RealmResults updates itself when the store changes.
 */
public class i0<E> extends ArrayList<E> {
    i0(Collection<? extends E> items) {
        super(items);
    }
}
