package app.core;

import java.util.Collection;

/** The constructor of a class's types; its supertypes are the class's direct supertypes. */
public interface TypeConstructor {
    Collection getSupertypes();
}
