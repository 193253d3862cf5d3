package app.core;

/** The state of one network fetch (Fresco's FetchState): its source and when the response came. */
public final class LoadTask {
    public final Object source;
    public long responseTime;

    public LoadTask(Object source) {
        this.source = source;
    }
}
