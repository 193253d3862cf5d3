package app.core;

/** Picks cache keys: the cache predicate that contains also takes. */
public interface KeyFilter extends androidx.media3.common.l {
}
