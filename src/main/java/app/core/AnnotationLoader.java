/*
 * Declares one loader per place Kotlin metadata can attach annotations: classes, members, property
 * delegates, delegates, static members, extension receivers, value parameters, properties and
 * types. Each loader returns the annotations it finds as an untyped List.
 */
package app.core;

import java.util.List;

/** Loads the annotations that Kotlin metadata records on declarations (kotlin-reflect's AnnotationLoader). */
public interface AnnotationLoader {
    List loadClassAnnotations(ClassContainer container);

    List loadMemberAnnotations(Ignored container, CallableProto proto, int kind);

    List loadPropertyDelegateAnnotations(Ignored container, ProtoContainer proto);

    List loadDelegateAnnotations(Ignored container, ProtoContainer proto);

    List loadStaticAnnotations(Ignored container, PackageProto proto);

    List loadExtensionReceiverAnnotations(Ignored container, CallableProto proto, int kind);

    /**
     * index selects which value parameter of callableProto is meant, and proto is that parameter.
     */
    List loadValueParameterAnnotations(Ignored container, CallableProto callableProto, int kind, int index, ParameterProto proto);

    List loadPropertyAnnotations(ProtoType proto, NameResolver nameResolver);

    List loadTypeAnnotations(TypeProto proto, NameResolver nameResolver);
}
