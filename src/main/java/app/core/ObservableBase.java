package app.core;

import java.util.ArrayList;

/** A one-shot result bound to a lifecycle, with the listeners that wait for it. */
public abstract class ObservableBase {
    public final Lifecycle lifecycle;
    public int mode;
    public boolean resolved;
    public int value;
    public final ArrayList listeners = new ArrayList();

    public ObservableBase(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public abstract void complete(int result);
}
