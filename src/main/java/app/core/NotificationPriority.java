package app.core;

/** A notification's priority, with its platform value and its name in JS (Expo's NotificationPriority). */
public enum NotificationPriority {
    MIN(-2, "min"), LOW(-1, "low"), DEFAULT(0, "default"), HIGH(1, "high"), MAX(2, "max");

    public final int nativeValue;
    public final String value;

    NotificationPriority(int nativeValue, String value) {
        this.nativeValue = nativeValue;
        this.value = value;
    }
}
