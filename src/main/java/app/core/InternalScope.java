/*
 * Defines the single shared INTERNAL visibility, named "internal", with false passed as the base
 * class flag.
 */
package app.core;

public final class InternalScope extends DescriptorVisibility {
    public static final InternalScope INTERNAL = new InternalScope("internal", false);

    public InternalScope(String name, boolean flag) {
        super(name, flag);
    }
}
