package app.core;

/** A created component, bound to its context and handle. */
public final class ComponentInstance {
    public final ComponentContext context;
    public final ComponentHandle handle;

    public ComponentInstance(ComponentContext context, ComponentHandle handle) {
        this.context = context;
        this.handle = handle;
    }
}
