package core.lib.shared.menu;

/**
 * An entry of a menu list, told apart by its id.
 */
public interface MenuItem {
    /**
     * Two entries with equal ids count as the same entry.
     */
    int getId();
}
