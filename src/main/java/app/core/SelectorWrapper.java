package app.core;

/** The item listener a tabs container gives its navigation bar; target is the TabsContainerView. */
public final class SelectorWrapper implements ItemSelector {
    public final Object target;

    public SelectorWrapper(Object target) {
        this.target = target;
    }
}
