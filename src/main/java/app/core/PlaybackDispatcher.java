package app.core;

import java.util.Map;

/** Plays a source with its options, headers and start position. */
public interface PlaybackDispatcher {
    void dispatch(Source source, Options options, Map headers, long position);
}
