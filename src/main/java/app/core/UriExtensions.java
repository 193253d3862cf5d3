package app.core;

import java.util.ArrayList;
import java.util.List;

/** Reads parts of image URIs. */
public final class UriExtensions {
    private UriExtensions() {
    }

    /** The non-empty segments of the path, in order. */
    public static List<String> pathSegments(ParsedUri uri) {
        List<String> segments = new ArrayList<>();
        if (uri.path != null) {
            for (String segment : uri.path.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    /** The path of a file URI or a bare path; null for other schemes. */
    public static String filePath(ParsedUri uri) {
        return uri.scheme == null || "file".equals(uri.scheme) ? uri.path : null;
    }
}
