/*
 * Immutable value holding a token string with its creation and expiration timestamps; equality,
 * hashing and printing all use all three fields.
 */
package app.core;

public final class InstallationTokenResult {
    public final String token;
    public final long tokenCreationTimestamp;
    public final long tokenExpirationTimestamp;

    /**
     * The parameter order is token, expiration, creation, which differs from the field order, so
     * callers must pass the expiration before the creation time.
     */
    public InstallationTokenResult(String token, long tokenExpirationTimestamp, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationTokenResult) {
            InstallationTokenResult installationTokenResult = (InstallationTokenResult) obj;
            // A null token makes this throw NullPointerException, because it calls equals on the
            // token.
            if (this.token.equals(installationTokenResult.token) && this.tokenExpirationTimestamp == installationTokenResult.tokenExpirationTimestamp && this.tokenCreationTimestamp == installationTokenResult.tokenCreationTimestamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is mixed in with XOR and then multiplied by 1000003. Each long timestamp is
        // first folded to an int by XORing its high 32 bits with its low 32 bits.
        int hashCode = (this.token.hashCode() ^ 1000003) * 1000003;
        long expiration = this.tokenExpirationTimestamp;
        return ((((int) (expiration ^ (expiration >>> 32))) ^ hashCode) * 1000003) ^ ((int) ((this.tokenCreationTimestamp >>> 32) ^ this.tokenCreationTimestamp));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InstallationTokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(this.tokenExpirationTimestamp);
        sb.append(", tokenCreationTimestamp=");
        return LocaleStrings.withSuffix(sb, this.tokenCreationTimestamp, "}");
    }
}
