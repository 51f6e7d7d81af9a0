// Stands in for kotlin.text.StringsKt under its shrunk name n.b0.h_2.
package n.b0;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {
    }

    public static boolean a(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String a(String text, char[] chars) {
        return StringsKt.trimEnd(text, chars);
    }

    // default-argument form of replace: mask bit 4 leaves ignoreCase at its default, false
    public static String a(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    public static boolean b(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }
}
