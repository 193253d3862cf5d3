package app.core;

/** A configured Firebase app by name, "[DEFAULT]" for the app's own (Firebase's FirebaseApp). */
public final class AppInstance {
    public final String name;
    public volatile boolean deleted;

    public AppInstance(String name) {
        this.name = name;
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
