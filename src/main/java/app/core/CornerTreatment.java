package app.core;

/**
 * How a shape's corner is drawn.
 */
public abstract class CornerTreatment {
}
