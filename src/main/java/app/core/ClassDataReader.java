package app.core;

/** Reads the metadata of Kotlin class files, with the components it was configured with. */
public interface ClassDataReader {
    Components components();

    ClassDataResult readClassData(KotlinClassInfo classFile);

    final class Components {
        public final Object configuration;

        public Components(Object configuration) {
            this.configuration = configuration;
        }
    }
}
