package app.core;

/** A reflected function or property (kotlin-reflect's KCallableImpl): its descriptor and its caller. */
public interface ReflectedCallable {
    VisibilityDescriptor memberDescriptor();

    CallableMember caller();

    /** True when the receiver is bound, so the caller takes one argument less. */
    boolean isBound();
}
