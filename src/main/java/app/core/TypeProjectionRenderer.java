/*
 * Renders Kotlin type arguments or plain types to text through an Options renderer. kind 0 handles
 * projections, and any other kind handles a bare TopLevelType.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TypeProjectionRenderer implements Function1 {
    public final int kind;
    public final Options renderer;

    public TypeProjectionRenderer(Options renderer, int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                EnhancedType projection = (EnhancedType) obj;
                // A star projection prints as "*" without rendering any type.
                if (projection.isStarProjection()) {
                    return "*";
                }
                TopLevelType type = projection.getType();
                String renderedType = this.renderer.renderType(type);
                // An invariant projection prints the bare type. Any other projection is prefixed
                // with its kind's string form and a space.
                return projection.getProjectionKind() == Variance.INVARIANT ? renderedType : projection.getProjectionKind() + " " + renderedType;
            default:
                TopLevelType topLevelType = (TopLevelType) obj;
                // A null type fails here, before the renderer is called.
                Intrinsics.checkNotNull(topLevelType);
                return this.renderer.renderType(topLevelType);
        }
    }
}
