package app.core;

/** An update that a manifest describes (the update of a manifest response part): its raw manifest and its entity. */
public class ManifestUpdate {
    public final ManifestWrapper rawManifest;
    public final UpdateId updateEntity;

    public ManifestUpdate(ManifestWrapper rawManifest, UpdateId updateEntity) {
        this.rawManifest = rawManifest;
        this.updateEntity = updateEntity;
    }

    public ManifestWrapper getRawManifest() {
        return rawManifest;
    }

    public UpdateId getUpdateEntity() {
        return updateEntity;
    }
}
