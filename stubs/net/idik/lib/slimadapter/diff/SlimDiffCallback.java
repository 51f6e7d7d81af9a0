// Stands in for SlimAdapter's diff callback (net.idik.lib.slimadapter.diff).
package net.idik.lib.slimadapter.diff;

public interface SlimDiffCallback {
    boolean areItemsTheSame(Object oldItem, Object newItem);

    boolean areContentsTheSame(Object oldItem, Object newItem);
}
