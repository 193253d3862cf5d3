package app.core;

/** A class known to reflection, with its Java class (null when it has none) and its receiver parameter. */
public class ClassDescriptor {
    public final Class jClass;
    public final ReceiverParameter thisAsReceiverParameter;

    public ClassDescriptor(Class jClass) {
        this.jClass = jClass;
        this.thisAsReceiverParameter = new ReceiverParameter(this);
    }
}
