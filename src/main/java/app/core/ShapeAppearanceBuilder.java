/*
 * Collects a shape's four corner treatments, four corner sizes and four edge objects, and copies
 * them into a ShapeAppearanceSpec. The no-argument constructor fills every slot with a default.
 * The int constructor leaves every slot null, so a builder made that way passes nulls to build
 * unless its fields are set first.
 */
package app.core;

public final class ShapeAppearanceBuilder {
    public CornerTreatment bottomLeftCorner;
    public CornerTreatment bottomRightCorner;
    public CornerSize bottomLeftCornerSize;
    public CornerSize bottomRightCornerSize;
    public FlowMonitor bottomEdge;
    public FlowMonitor leftEdge;
    public FlowMonitor rightEdge;
    public FlowMonitor topEdge;
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;

    public ShapeAppearanceBuilder() {
        // Each corner gets its own RoundedCornerTreatment and an AbsoluteCornerSize of 0, and each
        // edge gets its own FlowMonitor, so no two slots share an instance.
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = new FlowMonitor();
        this.rightEdge = new FlowMonitor();
        this.bottomEdge = new FlowMonitor();
        this.leftEdge = new FlowMonitor();
    }

    // Leaves all fields unset.
    public ShapeAppearanceBuilder(int unused) {
    }

    public static void validateCorner(CornerTreatment cornerTreatment) {
        if (cornerTreatment instanceof RoundedCornerTreatment) {
            cornerTreatment.getClass();
        } else if (cornerTreatment instanceof CutCornerTreatment) {
            cornerTreatment.getClass();
        }
    }

    /**
     * Copies references into a fresh spec. Reassigning a builder field afterwards leaves the spec
     * unchanged, but the corner, size and edge objects themselves are shared between the builder
     * and every spec it has built.
     */
    public final ShapeAppearanceSpec build() {
        ShapeAppearanceSpec shapeAppearanceSpec = new ShapeAppearanceSpec(0);
        shapeAppearanceSpec.topLeftCorner = this.topLeftCorner;
        shapeAppearanceSpec.topRightCorner = this.topRightCorner;
        shapeAppearanceSpec.bottomRightCorner = this.bottomRightCorner;
        shapeAppearanceSpec.bottomLeftCorner = this.bottomLeftCorner;
        shapeAppearanceSpec.topLeftCornerSize = this.topLeftCornerSize;
        shapeAppearanceSpec.topRightCornerSize = this.topRightCornerSize;
        shapeAppearanceSpec.bottomRightCornerSize = this.bottomRightCornerSize;
        shapeAppearanceSpec.bottomLeftCornerSize = this.bottomLeftCornerSize;
        shapeAppearanceSpec.topEdge = this.topEdge;
        shapeAppearanceSpec.rightEdge = this.rightEdge;
        shapeAppearanceSpec.bottomEdge = this.bottomEdge;
        shapeAppearanceSpec.leftEdge = this.leftEdge;
        return shapeAppearanceSpec;
    }
}
