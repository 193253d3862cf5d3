package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class SlotArray {
    public final Object[] values;
    public final ThreadContextElement[] slots;

    /**
     * Both arrays have length size, and the context argument is not kept.
     */
    public SlotArray(int size, CoroutineContext context) {
        this.values = new Object[size];
        this.slots = new ThreadContextElement[size];
    }
}
