package app.core;

import java.util.List;

/**
 * The string table of Kotlin metadata: names and class names by index (kotlin-reflect's NameResolver). A class
 * name is written with "/" between package parts and "." between nested classes, as "kotlin/Map.Entry".
 */
public final class NameResolver {
    public final List strings;

    public NameResolver(List strings) {
        this.strings = strings;
    }

    public String getString(int index) {
        return (String) strings.get(index);
    }
}
