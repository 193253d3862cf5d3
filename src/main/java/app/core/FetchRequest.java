package app.core;

/**
 * A step of the image pipeline that produces the results a later step works on.
 */
public interface FetchRequest {
}
