package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small map helpers shared by generated descriptors.
 */
public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    public static HashMap mapOf(Class key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static Map unmodifiableCopy(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /** Appends value and suffix to builder and returns the text (an outlined string template). */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
