package app.core;

public final class SlotArray {
    public final Object[] values;
    public final ThreadElement[] slots;

    /**
     * Both arrays have length i, and the context argument is not kept.
     */
    public SlotArray(int i, ExecutionContext context) {
        this.values = new Object[i];
        this.slots = new ThreadElement[i];
    }
}
