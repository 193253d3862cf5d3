package app.core;

/** Builds the connection of a Play services API client (Play services' Api.AbstractClientBuilder). */
public final class ClientBuilder {
}
