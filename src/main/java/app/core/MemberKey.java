/*
 * Wraps a member signature as a map key: two keys are equal, and hash alike, exactly when their
 * signature strings are equal.
 */
package app.core;

/**
 * The key of a class member: its signature.
 */
public final class MemberKey {
    public final String signature;

    public MemberKey(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MemberKey && this.signature.equals(((MemberKey) other).signature);
    }

    @Override
    public int hashCode() {
        return this.signature.hashCode();
    }
}
