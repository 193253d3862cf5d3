/*
 * Base for type enhancers: subclasses supply enhance, the top-level and annotation hooks return
 * their inputs unchanged, and both skip flags report false unless overridden.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public abstract class TypeEnhancementBase {
    public static final NoOpEnhancer DEFAULT = new NoOpEnhancer();

    /**
     * Empty only for NoOpEnhancer instances, such as the shared DEFAULT, and any subclass of
     * NoOpEnhancer.
     */
    public boolean isEmpty() {
        return this instanceof NoOpEnhancer;
    }

    public boolean isSkipEnhancement() {
        return false;
    }

    public boolean isSkipRawEnhancement() {
        return false;
    }

    public abstract EnhancedType enhance(TopLevelType type);

    public TopLevelType enhanceTopLevel(TopLevelType topLevelType, Variance position) {
        Intrinsics.checkNotNullParameter(topLevelType, "topLevelType");
        Intrinsics.checkNotNullParameter(position, "position");
        return topLevelType;
    }

    public Annotations enhanceAnnotations(Annotations annotations) {
        Intrinsics.checkNotNullParameter(annotations, "annotations");
        return annotations;
    }
}
