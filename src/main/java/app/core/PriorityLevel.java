package app.core;

/** A notification's priority and the platform value it stands for. */
public enum PriorityLevel {
    MIN(-2),
    LOW(-1),
    DEFAULT(0),
    HIGH(1),
    MAX(2);

    public final int nativeValue;

    PriorityLevel(int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
