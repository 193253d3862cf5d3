package app.core;

/** Builds the content it was given (androidx.core's ContentInfoCompat.BuilderCompat.build). */
public interface Buildable {
    ContentWrapper build();
}
