/*
 * Immutable pair of a long base and an int prefix; two instances are equal when both fields match,
 * and the hash is 31 times the base's hash plus the prefix's hash.
 */
package app.core;

public final class Ipv4Cidr {
    public final long base;
    public final int prefix;

    public Ipv4Cidr(long base, int prefix) {
        this.base = base;
        this.prefix = prefix;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Ipv4Cidr) || this.base != ((Ipv4Cidr) other).base || this.prefix != ((Ipv4Cidr) other).prefix) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return Integer.hashCode(this.prefix) + (Long.hashCode(this.base) * 31);
    }

    public final String toString() {
        return "V4Cidr(base=" + this.base + ", prefix=" + this.prefix + ")";
    }
}
