// Stands in for kotlin.jvm.internal.DefaultConstructorMarker under its shrunk name n.w.d.g.
package n.w.d;

public final class g {
    private g() {
    }
}
