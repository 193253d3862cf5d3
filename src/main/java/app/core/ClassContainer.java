package app.core;

/** A class whose members are loaded, with its own message (kotlin-reflect's ProtoContainer.Class). */
public final class ClassContainer extends Ignored {
    public final ExtendableMessage classProto;

    public ClassContainer(ExtendableMessage classProto, NameResolver nameResolver) {
        super(nameResolver);
        this.classProto = classProto;
    }
}
