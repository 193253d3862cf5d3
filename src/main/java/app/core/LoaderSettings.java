package app.core;

/** Settings an image loader's memory cache service is made with; the service reads none of them. */
public final class LoaderSettings {
}
