package app.core;

/**
 * The byte strings a buffer selects among (okio's Options), flattened into the trie that
 * BufferUtils.selectBytes walks.
 */
public final class SelectOptions {
    public final int[] trie;

    public SelectOptions(int[] trie) {
        this.trie = trie;
    }
}
