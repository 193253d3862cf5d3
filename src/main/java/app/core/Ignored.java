package app.core;

/** The declaration whose members are loaded, with the string table of its metadata (kotlin-reflect's ProtoContainer). */
public class Ignored {
    public final NameResolver nameResolver;

    public Ignored(NameResolver nameResolver) {
        this.nameResolver = nameResolver;
    }
}
