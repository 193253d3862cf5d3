package androidx.media3.common;

/** Picks cache entries by key (an R8 name in this package, not Media3's). */
public interface l {
    boolean apply(Object key);
}
