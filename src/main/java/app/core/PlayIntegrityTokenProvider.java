package app.core;

/** A prepared Play Integrity token provider, as a token request that failed was made with. */
public interface PlayIntegrityTokenProvider {
}
