package app.core;

/** Base type of the item filters. */
public interface BaseItemFilter {
}
