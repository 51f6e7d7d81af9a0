// Stands in for kotlin.Lazy under its shrunk name n.d.
package n;

public interface d<T> {
    T getValue();
}
