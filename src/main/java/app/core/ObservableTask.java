/*
 * Observable task whose mode is chosen from its lifecycle type and which notifies its listeners
 * once, when first completed.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public class ObservableTask extends ObservableBase {
    public int retryCount;

    public ObservableTask(Lifecycle lifecycle) {
        super(lifecycle);
        // A ScopeMarker lifecycle gives mode 2; any other lifecycle gives mode 3.
        if (lifecycle instanceof ScopeMarker) {
            this.mode = 2;
        } else {
            this.mode = 3;
        }
    }

    @Override
    public final void complete(int result) {
        // Calls after the first are ignored, so the value is set and listeners notified at most
        // once.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = result;
        Iterator<Listener> it = ((ArrayList<Listener>) this.listeners).iterator();
        while (it.hasNext()) {
            Listener next = it.next();
            next.handle(this);
        }
    }
}
