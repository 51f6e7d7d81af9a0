// Stands in for Realm's io.realm.RealmQuery: and/or/group conditions evaluated as a boolean expression (and binds tighter).
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object object);
    }

    // a group is a disjunction of conjunctions
    private static final class Group implements Condition {
        final List<List<Condition>> any = new ArrayList<>();

        Group() {
            any.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object object) {
            for (List<Condition> all : any) {
                boolean matches = true;
                for (Condition condition : all) {
                    if (!condition.test(object)) {
                        matches = false;
                        break;
                    }
                }
                if (matches) return true;
            }
            return false;
        }
    }

    private final w realm;
    private final Class<E> cls;
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(w realm, Class<E> cls) {
        this.realm = realm;
        this.cls = cls;
        groups.push(new Group());
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> any = groups.peek().any;
        any.get(any.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> compare(String field, long value, int lowest, int highest) {
        return add(object -> {
            Object current = w.read(object, field);
            // A field that is not a number fails the condition here, whereas Realm throws for a
            // comparison on a field of another type.
            if (!(current instanceof Number)) return false;
            int order = Long.compare(((Number) current).longValue(), value);
            return order >= lowest && order <= highest;
        });
    }

    /** Begins a group. */
    public RealmQuery<E> b() {
        groups.push(new Group());
        return this;
    }

    /** Ends a group. */
    public RealmQuery<E> d() {
        return add(groups.pop());
    }

    /** And: conditions are joined by and unless or() stands between them. */
    public RealmQuery<E> a() {
        return this;
    }

    /** Or. */
    public RealmQuery<E> h() {
        groups.peek().any.add(new ArrayList<>());
        return this;
    }

    /** Equal to. */
    public RealmQuery<E> b(String field, String value, d casing) {
        return add(object -> {
            Object current = w.read(object, field);
            if (value == null || current == null) return value == current;
            return casing == d.INSENSITIVE ? value.equalsIgnoreCase(current.toString()) : value.equals(current.toString());
        });
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return add(object -> {
            Object current = w.read(object, field);
            if (current instanceof Number && value instanceof Number) {
                return ((Number) current).longValue() == ((Number) value).longValue();
            }
            return value == null ? current == null : value.equals(current);
        });
    }

    /** Greater than. */
    public RealmQuery<E> a(String field, long value) {
        return compare(field, value, 1, 1);
    }

    /** Greater than or equal to. */
    public RealmQuery<E> b(String field, long value) {
        return compare(field, value, 0, 1);
    }

    /** Less than. */
    public RealmQuery<E> c(String field, long value) {
        return compare(field, value, -1, -1);
    }

    /** Less than or equal to. */
    public RealmQuery<E> d(String field, long value) {
        return compare(field, value, -1, 0);
    }

    /** Counts the matches. */
    public long c() {
        return findAll().size();
    }

    public i0<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (Object object : realm.objects(cls)) {
            if (groups.peek().test(object)) matches.add(cls.cast(object));
        }
        return new i0<>(matches);
    }
}
