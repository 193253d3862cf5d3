package app.core;

import kotlin.jvm.internal.Intrinsics;

/** Default members of Annotations (kotlin-reflect's Annotations.DefaultImpls). */
public final class CoroutineLauncher {
    private CoroutineLauncher() {
    }

    /** The first annotation whose name is fqName, or null. */
    public static Annotation2 defaultFindAnnotation(Annotations annotations, DefaultValue fqName) {
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        for (Object item : annotations) {
            Annotation2 annotation = (Annotation2) item;
            if (Intrinsics.areEqual(annotation.getFqName(), fqName)) {
                return annotation;
            }
        }
        return null;
    }

    public static boolean defaultHasAnnotation(Annotations annotations, DefaultValue fqName) {
        return annotations.findAnnotation(fqName) != null;
    }
}
