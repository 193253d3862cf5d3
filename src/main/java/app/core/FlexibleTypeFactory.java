package app.core;

/** Builds a flexible type from its proto and its lower and upper bounds. */
public interface FlexibleTypeFactory {
    TopLevelType createFlexibleType(ProtoType proto, String flexibleId, BoundType lowerBound, BoundType upperBound);
}
