/*
 * Type enhancement that works on constructors alone: enhance passes the top-level type's
 * constructor to the subclass's convert and returns that result.
 */
package app.core;

public abstract class ConstructorSubstitution extends TypeEnhancementBase {
    public static final SubstitutionCompanion EMPTY = new SubstitutionCompanion();

    public abstract EnhancedType convert(TypeConstructor typeConstructor);

    @Override
    public final EnhancedType enhance(TopLevelType topLevelType) {
        return convert(topLevelType.getConstructor());
    }
}
