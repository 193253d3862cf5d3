package app.core;

import java.util.Collection;
import java.util.Collections;

/**
 * The classifier part of a type, named like "kotlin.Int" (kotlin-reflect's TypeConstructor); its supertypes are the
 * classifier's direct supertypes.
 */
public class TypeConstructor {
    public final String name;

    public TypeConstructor(String name) {
        this.name = name;
    }

    public Collection getSupertypes() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return name;
    }
}
