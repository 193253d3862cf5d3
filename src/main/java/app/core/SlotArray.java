package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class SlotArray {
    public final Object[] values;
    public final ThreadContextElement[] slots;

    /**
     * Both arrays have length i, and the context argument is not kept.
     */
    public SlotArray(int i, CoroutineContext context) {
        this.values = new Object[i];
        this.slots = new ThreadContextElement[i];
    }
}
