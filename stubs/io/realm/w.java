// Stands in for Realm's io.realm.Realm (shrunk name w): one in-memory store per process, transactions staged per instance.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class w {
    private static final Map<Class<?>, LinkedHashMap<Object, Object>> STORE = new HashMap<>();

    private Map<Class<?>, LinkedHashMap<Object, Object>> staged;
    private Set<Class<?>> cleared;

    private w() {
    }

    public static w E() {
        // Makes a new instance on each call, unlike Realm, which gives the same counted instance
        // within a thread.
        return new w();
    }

    public synchronized void beginTransaction() {
        staged = new HashMap<>();
        cleared = new HashSet<>();
    }

    /** Commits the transaction. */
    public synchronized void l() {
        synchronized (STORE) {
            for (Class<?> cls : cleared) STORE.remove(cls);
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> entry : staged.entrySet()) {
                STORE.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>()).putAll(entry.getValue());
            }
        }
        staged = null;
        cleared = null;
    }

    /** Inserts the object, or replaces the stored one with the same primary key. */
    public synchronized void b(Object object) {
        staged.computeIfAbsent(object.getClass(), k -> new LinkedHashMap<>()).put(read(object, "id"), object);
    }

    public synchronized void delete(Class<?> cls) {
        cleared.add(cls);
        staged.remove(cls);
    }

    public <E> RealmQuery<E> c(Class<E> cls) {
        return new RealmQuery<>(this, cls);
    }

    /** Discards an uncommitted transaction; calling it again does nothing. */
    public synchronized void close() {
        staged = null;
        cleared = null;
    }

    // the objects of a class as this instance sees them: committed ones with its own staged writes over them
    synchronized List<Object> objects(Class<?> cls) {
        LinkedHashMap<Object, Object> own = staged != null ? staged.get(cls) : null;
        LinkedHashMap<Object, Object> view = new LinkedHashMap<>();
        if (cleared == null || !cleared.contains(cls)) {
            synchronized (STORE) {
                LinkedHashMap<Object, Object> stored = STORE.get(cls);
                if (stored != null) view.putAll(stored);
            }
        }
        if (own != null) view.putAll(own);
        return new ArrayList<>(view.values());
    }

    // reads a property through getX()
    static Object read(Object object, String name) {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            return object.getClass().getMethod("get" + suffix).invoke(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
