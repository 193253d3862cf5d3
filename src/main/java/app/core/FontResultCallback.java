package app.core;

/**
 * Told that a text's font request has ended, so its size is measured again.
 */
public interface FontResultCallback {
    void onFontResolved();
}
