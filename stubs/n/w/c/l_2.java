// Stands in for kotlin.jvm.functions.Function1 under its shrunk name n.w.c.l_2.
package n.w.c;

public interface l_2<P, R> {
    R a(P p);
}
