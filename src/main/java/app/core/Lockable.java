package app.core;

/** A lock taken and given back around a piece of work. */
public interface Lockable {
    void lock();

    void unlock();
}
