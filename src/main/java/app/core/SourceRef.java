package app.core;

/** A source whose weight the stats monitor adjusts. */
public final class SourceRef {
    public volatile int weight;
}
