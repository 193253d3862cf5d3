package app.core;

/**
 * A corner drawn as a quarter circle.
 */
public final class RoundedCornerTreatment extends CornerTreatment {
}
