package app.core;

/** Finds a class's metadata by its id; null when there is none. */
public interface ClassDataSource {
    ClassDataResult lookupClassData(ClassKey classId);
}
