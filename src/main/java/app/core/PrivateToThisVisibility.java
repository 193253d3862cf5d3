/*
 * Visibility singleton named private_to_this, created with a false flag, whose internal display
 * name carries a marker comment.
 */
package app.core;

public final class PrivateToThisVisibility extends DescriptorVisibility {
    public static final PrivateToThisVisibility PRIVATE_TO_THIS = new PrivateToThisVisibility("private_to_this", false);

    public PrivateToThisVisibility(String name, boolean flag) {
        super(name, flag);
    }

    @Override
    public final String getInternalDisplayName() {
        return "private/*private to this*/";
    }
}
