// Stands in for SlimAdapter's injector (net.idik.lib.slimadapter): binds one item to its inflated view.
package net.idik.lib.slimadapter;

public interface SlimInjector<T> {
    void onInject(T data, ViewInjector injector);
}
