package app.core;

/** Collects the annotations of one method of a class file, keyed by the method's signature (kotlin-reflect's AnnotationVisitorForMethod). */
public final class MethodAnnotationVisitor {
    public final TaggedPair loader;
    public final MemberKey signature;

    public MethodAnnotationVisitor(TaggedPair loader, MemberKey signature) {
        this.loader = loader;
        this.signature = signature;
    }
}
