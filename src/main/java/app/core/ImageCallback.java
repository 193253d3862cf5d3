package app.core;

import kotlin.jvm.functions.Function1;

/** Shared stateless callbacks; n hands a loaded image back unchanged. */
public final class ImageCallback {
    public static final Function1<Object, Object> n = loaded -> loaded;

    private ImageCallback() {
    }
}
