// Stands in for kotlin.LazyKt (lazy {}) under its shrunk name n.e.
package n;

public final class e {
    private e() {
    }

    public static <T> d<T> a(n.w.c.a<? extends T> initializer) {
        kotlin.Lazy<T> lazy = kotlin.LazyKt.lazy(initializer::a);
        return lazy::getValue;
    }
}
