package app.core;

import java.security.MessageDigest;

/** A message digest kept in a pool for reuse. */
public final class PoolableDigest {
    public final MessageDigest digest;

    public PoolableDigest(MessageDigest digest) {
        this.digest = digest;
    }
}
