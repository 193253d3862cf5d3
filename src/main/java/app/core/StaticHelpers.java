package app.core;

import android.util.Log;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers that the compiler merged into one class: logging of the install referrer client and the default
 * members of Annotations (kotlin-reflect's Annotations.DefaultImpls), and invariant type projections.
 */
public final class StaticHelpers {
    private static final String TAG = "InstallReferrerClient";

    private StaticHelpers() {
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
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

    /** The invariant projection of a type (KTypeProjection.invariant). */
    public static TypeArgument invariant(TypeReference type) {
        return new TypeArgument(Variance.INVARIANT, type);
    }
}
