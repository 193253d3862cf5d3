package app.core;

/** The sizing helper under the names the profile builders call it (Iterables.sizeOf). */
public final class CollectionSizing {
    private CollectionSizing() {
    }

    public static int collectionSize(Iterable items) {
        return Iterables.sizeOf(items);
    }

    public static int collectionSizeOrDefault(Iterable items) {
        return Iterables.sizeOf(items);
    }
}
