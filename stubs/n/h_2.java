// Stands in for kotlin.Pair under its shrunk name n.h_2.
package n;

public final class h_2<A, B> {
    private final kotlin.Pair<A, B> pair;

    public h_2(A first, B second) {
        pair = new kotlin.Pair<>(first, second);
    }

    public A c() {
        return pair.getFirst();
    }

    public B d() {
        return pair.getSecond();
    }
}
