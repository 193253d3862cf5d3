package app.core;

import java.util.List;

/** An annotation in metadata: the index of its class id and its arguments (kotlin-reflect's ProtoBuf.Annotation). */
public final class AnnotationProto {
    public final int classIdIndex;
    public final List arguments;

    public AnnotationProto(int classIdIndex, List arguments) {
        this.classIdIndex = classIdIndex;
        this.arguments = arguments;
    }
}
