package app.core;

/** Finds the Kotlin class file of a class id, readable with a metadata version. */
public interface ClassFinder {
    Result findClass(ClassKey classId, MetadataVersions metadataVersion);

    /** A found class file. */
    final class Result {
        public final KotlinClassInfo classInfo;

        public Result(KotlinClassInfo classInfo) {
            this.classInfo = classInfo;
        }
    }
}
