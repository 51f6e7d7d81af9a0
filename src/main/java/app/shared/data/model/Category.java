/*
 * An immutable value holding a category's id, name and kind. The constructor sets all three, and
 * the getters only read them back.
 */
package app.shared.data.model;

/**
 * A portal category; type is "live", "movie" or "series".
 */
public class Category {
    private final int id;
    private final String name;
    private final String type;

    public Category(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
