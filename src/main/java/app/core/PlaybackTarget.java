package app.core;

import java.util.Map;

/** Takes a source to play with its options, headers and start position. */
public interface PlaybackTarget {
    void dispatchPlayback(Source source, Options options, Map headers, long position);
}
