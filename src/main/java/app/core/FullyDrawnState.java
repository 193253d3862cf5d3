package app.core;

/**
 * Whether an activity has reported that it is fully drawn; read and written under lock.
 */
public class FullyDrawnState {
    public final Object lock = new Object();
    public boolean reported;
}
