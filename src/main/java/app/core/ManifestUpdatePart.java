/*
 * Wraps one ManifestUpdate as a MergedValue whose identity depends only on that update.
 */
package app.core;

public final class ManifestUpdatePart extends MergedValue {
    public final ManifestUpdate update;

    public ManifestUpdatePart(ManifestUpdate manifestUpdate) {
        super(20);
        this.update = manifestUpdate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another ManifestUpdatePart with an equal update; hashCode uses the
        // update's hash, so a null update makes hashCode throw.
        if ((obj instanceof ManifestUpdatePart) && RuntimeHelpers.areEqual(this.update, ((ManifestUpdatePart) obj).update)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.update.hashCode();
    }

    @Override
    public final String toString() {
        return "ManifestUpdateResponsePart(update=" + this.update + ")";
    }
}
