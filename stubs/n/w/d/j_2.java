// Stands in for kotlin.jvm.internal.Lambda under its shrunk name n.w.d.j_2.
package n.w.d;

// typed as Unit so that subclasses may also implement n.w.c.p_2, a Kotlin (A, B) -> Unit
public abstract class j_2 extends kotlin.jvm.internal.Lambda<kotlin.Unit> {
    public j_2(int arity) {
        super(arity);
    }
}
