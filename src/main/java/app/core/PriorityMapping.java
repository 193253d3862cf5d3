package app.core;

/** The number an event priority is stored under (datatransport's PriorityMapping). */
public final class PriorityMapping {
    private PriorityMapping() {
    }

    public static int toValue(EventPriority priority) {
        return priority.ordinal();
    }
}
