package app.core;

/** How an image request wants the image rotated (Fresco's RotationOptions); the transcoder handed in reads it. */
public final class RotationSettings {
}
