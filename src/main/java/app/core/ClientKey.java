package app.core;

/** The key that a Play services API client is found by (Play services' Api.ClientKey). */
public final class ClientKey {
}
