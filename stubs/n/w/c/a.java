// Stands in for kotlin.jvm.functions.Function0 under its shrunk name n.w.c.a.
package n.w.c;

public interface a<R> {
    R a();
}
