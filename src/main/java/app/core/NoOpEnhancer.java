package app.core;

/** The empty substitution: it replaces no type (kotlin-reflect's TypeSubstitution.EMPTY). */
public final class NoOpEnhancer extends TypeEnhancementBase {
    @Override
    public EnhancedType enhance(TopLevelType type) {
        return null;
    }
}
