package app.core;

/** The type of a Java model element (kotlin-reflect's JavaType). */
public interface JavaType {
}
