package app.core;

/** A classifier whose type constructor holds its direct supertypes (kotlin-reflect's ClassDescriptor.typeConstructor). */
public interface SupertypeOwner {
    TypeConstructor getTypeHolder();
}
