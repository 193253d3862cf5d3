package app.core;

/** Base of the Java model elements read by reflection (kotlin-reflect's ReflectJavaElement). */
public abstract class JavaElement {
}
