package app.core;

/** The companion of ConstructorSubstitution (kotlin-reflect's TypeConstructorSubstitution.Companion); none of its members is called. */
public final class SubstitutionCompanion {
}
