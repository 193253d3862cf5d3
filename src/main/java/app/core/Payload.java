package app.core;

/** A Java class as the Java model of kotlin-reflect sees it (JavaClass). */
public interface Payload {
}
