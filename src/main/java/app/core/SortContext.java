package app.core;

/** The context, such as the subclass, in which two SortKey values are compared. */
public interface SortContext {
}
