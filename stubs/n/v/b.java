// Stands in for kotlin.io.CloseableKt under its shrunk name n.v.b.
package n.v;

import java.io.Closeable;

public final class b {
    private b() {
    }

    public static void a(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
