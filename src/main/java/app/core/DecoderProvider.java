package app.core;

/** The node of an image request manager in the tree of its host's fragments (Glide's RequestManagerTreeNode). */
public interface DecoderProvider {
}
