package app.core;

import java.util.Collection;

/** Supertypes, functions and constructors a class gets beyond its own declarations (kotlin-reflect's AdditionalClassPartsProvider). */
public interface ClassPartsProvider {
    Collection supertypesOf(ClassDescriptor classDescriptor);

    Collection functionsOf(SimpleName name, ClassDescriptor classDescriptor);

    Collection functionNamesOf(ClassDescriptor classDescriptor);

    Collection constructorsOf(ClassDescriptor classDescriptor);
}
