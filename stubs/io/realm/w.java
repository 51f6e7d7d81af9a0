// Stands in for Realm's io.realm.Realm (shrunk name w): one in-memory store per process, transactions staged per instance.
package io.realm;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class w {
    private static final Map<Class<?>, LinkedHashMap<Object, Object>> STORE = new HashMap<>();
    private static final Map<String, AccessibleObject> ACCESSORS = new ConcurrentHashMap<>();

    private Map<Class<?>, LinkedHashMap<Object, Object>> staged;
    private Set<Class<?>> cleared;

    private w() {
    }

    public static w E() {
        return new w();
    }

    public synchronized void beginTransaction() {
        if (staged != null) throw new IllegalStateException("Already in a transaction");
        staged = new HashMap<>();
        cleared = new HashSet<>();
    }

    /** Commits the transaction. */
    public synchronized void l() {
        checkInTransaction();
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
        checkInTransaction();
        staged.computeIfAbsent(object.getClass(), k -> new LinkedHashMap<>()).put(read(object, "id"), object);
    }

    public synchronized void delete(Class<?> cls) {
        checkInTransaction();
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

    private void checkInTransaction() {
        if (staged == null) throw new IllegalStateException("Not in a transaction");
    }

    // reads a property through getX(), isX() or the field x
    static Object read(Object object, String name) {
        Class<?> cls = object.getClass();
        AccessibleObject accessor = ACCESSORS.computeIfAbsent(cls.getName() + '.' + name, key -> accessor(cls, name));
        if (accessor == null) throw new IllegalArgumentException("No property '" + name + "' in " + cls.getName());
        try {
            return accessor instanceof Method ? ((Method) accessor).invoke(object) : ((Field) accessor).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AccessibleObject accessor(Class<?> cls, String name) {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String method : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                return cls.getMethod(method);
            } catch (NoSuchMethodException ignored) {
            }
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
