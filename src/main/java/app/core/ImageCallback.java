package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Shared stateless callbacks; n hands a loaded image back unchanged, supertypeMapper gives a supertype's declaring
 * classifier.
 */
public final class ImageCallback {
    public static final Function1<Object, Object> n = loaded -> loaded;
    public static final Function1<Object, Object> supertypeMapper = supertype -> ((TopLevelType) supertype).getConstructor().getDeclaration();

    private ImageCallback() {
    }
}
