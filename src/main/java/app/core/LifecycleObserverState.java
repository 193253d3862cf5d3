package app.core;

/**
 * The lifecycle of the whole process (AndroidX's ProcessLifecycleOwner): how many activities are started and
 * resumed, and whether the process has sent its pause and stop.
 */
public final class LifecycleObserverState implements LifecycleHolder {
    public int startedCount;
    public int resumedCount;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
}
