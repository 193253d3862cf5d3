package app.core;

/** Names of marker annotations (kotlin-reflect's PLATFORM_DEPENDENT_ANNOTATION_FQ_NAME). */
public final class MarkerAnnotations {
    public static final DefaultValue platformMarker = new DefaultValue("kotlin.internal.PlatformDependent");

    private MarkerAnnotations() {
    }
}
