package app.core;

/** Renders types as text (kotlin-reflect's DescriptorRendererImpl); a type prints as its constructor. */
public final class Options {
    public String renderType(TopLevelType type) {
        return String.valueOf(type.getConstructor());
    }
}
