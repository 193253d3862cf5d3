package app.core;

import java.util.Map;

/**
 * A named field with its annotations, keyed by annotation type.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
