/*
 * Id-and-name pair with no setters. The package-private no-argument constructor exists for
 * reflective creation by EntityCreator.
 */
package app.model.base;

public class KeyedValue extends BaseEntity {
    private int id;
    private String name;

    KeyedValue() {
    }

    public KeyedValue(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }
}
