package app.core;

/** Visits the arguments of an annotation in a class file, by argument name. */
public interface AnnotationArgVisitor {
    void visit(SimpleName name, Object value);

    void visitEnum(SimpleName name, ClassKey enumClassId, SimpleName enumEntryName);

    void mapName(SimpleName name, ArrayTypeName classLiteral);

    AnnotationArgVisitor compileCallSite(ClassKey classId, SimpleName name);

    AnnotationArrayVisitor registerMethodVisitor(SimpleName name);

    void visitEnd();

    void reset();
}
