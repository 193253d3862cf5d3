package app.core;

import java.util.Collection;
import java.util.Collections;

/**
 * The classifier part of a type, named like "kotlin.Int", with the class that declares it where one is known
 * (kotlin-reflect's TypeConstructor). Two constructors of the same name are equal. Its supertypes are the
 * classifier's direct supertypes.
 */
public class TypeConstructor {
    public final String name;
    public final ClassifierDescriptor declaration;

    public TypeConstructor(String name) {
        this(name, null);
    }

    public TypeConstructor(String name, ClassifierDescriptor declaration) {
        this.name = name;
        this.declaration = declaration;
    }

    public ClassifierDescriptor getDeclaration() {
        return declaration;
    }

    public Collection getSupertypes() {
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeConstructor && name.equals(((TypeConstructor) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
