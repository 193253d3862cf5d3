package app.core;

/** A value that a SortKeyComparator compares. */
public interface SortKey {
}
