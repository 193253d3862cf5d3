package app.core;

/** An item that an ItemFilter accepts or rejects. */
public interface FilterableItem {
}
