package app.core;

/** A JVM method by class, name, parameter and return descriptors (kotlin-reflect's NameAndSignature). */
public final class GroupingEntry {
    public final String classInternalName;
    public final SimpleName name;
    public final String parameters;
    public final String returnType;

    public GroupingEntry(String classInternalName, SimpleName name, String parameters, String returnType) {
        this.classInternalName = classInternalName;
        this.name = name;
        this.parameters = parameters;
        this.returnType = returnType;
    }
}
