package app.core;

/** How an SVG colour-matrix filter reads its values (the type attribute of feColorMatrix). */
public enum ColorMatrixType {
    MATRIX,
    SATURATE,
    HUE_ROTATE,
    LUMINANCE_TO_ALPHA
}
