package app.core;

/** Base of the item collections; the subclasses hold the items. */
public abstract class BaseCollection {
}
