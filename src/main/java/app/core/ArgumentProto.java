package app.core;

/** One annotation argument: the index of its name and its value (kotlin-reflect's ProtoBuf.Annotation.Argument). */
public final class ArgumentProto {
    public final int nameIndex;
    public final ValueProto value;

    public ArgumentProto(int nameIndex, ValueProto value) {
        this.nameIndex = nameIndex;
        this.value = value;
    }
}
