package app.core;

/** Turns a decoded resource into a resource of another type. */
public interface ContentTranscoder {
    ReleasableResource transcode(ReleasableResource resource, DecodeOptions options);
}
