// Stands in for kotlin.Unit under its shrunk name n.p_2.
package n;

public final class p_2 {
    public static final p_2 a = new p_2();

    private p_2() {
    }
}
