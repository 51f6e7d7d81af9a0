// Stands in for kotlin.jvm.functions.Function2 under its shrunk name n.w.c.p_2; Kotlin sees it as (A, B) -> Unit.
package n.w.c;

public interface p_2<A, B, R> extends kotlin.jvm.functions.Function2<A, B, kotlin.Unit> {
    R a(A first, B second);

    @Override
    default kotlin.Unit invoke(A first, B second) {
        a(first, second);
        return kotlin.Unit.INSTANCE;
    }
}
