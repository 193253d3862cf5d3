package app.core;

/**
 * A corner drawn as a straight cut.
 */
public final class CutCornerTreatment extends CornerTreatment {
}
