package app.core;

public final class DefaultItemList extends ItemList {
    public DefaultItemList() {
        // The ordering is set before any item is added. Items are added as entry 2, a header, then
        // entry 1.
        setOrdering(1);
        addItem(new ItemEntry(2));
        addItem(new ItemHeader());
        addItem(new ItemEntry(1));
    }
}
