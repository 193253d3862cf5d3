package app.core;

/** A count and a flag that a StateOwner's wrapper starts with. */
public final class StateFlag {
    public final int count;
    public final Boolean flag;

    public StateFlag(int count, Boolean flag) {
        this.count = count;
        this.flag = flag;
    }
}
