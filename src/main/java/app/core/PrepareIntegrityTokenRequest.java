/*
 * A value object for a cloud project number. equals and hashCode compare only that number, so two
 * requests with the same number are interchangeable as map keys.
 */
package app.core;

public final class PrepareIntegrityTokenRequest {
    public final long cloudProjectNumber;

    public PrepareIntegrityTokenRequest(long cloudProjectNumber) {
        this.cloudProjectNumber = cloudProjectNumber;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof PrepareIntegrityTokenRequest) {
            PrepareIntegrityTokenRequest otherRequest = (PrepareIntegrityTokenRequest) other;
            if (this.cloudProjectNumber == otherRequest.cloudProjectNumber) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The int multiplication can overflow and wrap, which is harmless for a hash. Equal
        // numbers always give equal hashes.
        return (Long.valueOf(this.cloudProjectNumber).hashCode() ^ 1000003) * -721379959;
    }

    @Override
    public final String toString() {
        // webViewRequestMode and sessionId are printed as fixed text and are not fields.
        return "PrepareIntegrityTokenRequest{cloudProjectNumber=" + this.cloudProjectNumber + ", webViewRequestMode=0, sessionId=null}";
    }
}
