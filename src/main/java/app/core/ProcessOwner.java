package app.core;

/**
 * Who owns a connection: bucket (self, gms_helper, user_app, not_allowlisted, owner_unresolved or
 * processinfo_null), the package (or user name) it was told by, and how sure that is (high, low or none).
 */
public final class ProcessOwner {
    public final String bucket;
    public final String pkg;
    public final String idEvidence;

    public ProcessOwner(String bucket, String pkg, String idEvidence) {
        this.bucket = bucket;
        this.pkg = pkg;
        this.idEvidence = idEvidence;
    }
}
