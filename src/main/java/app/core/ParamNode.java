package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A structured header item (RFC 8941): a bare value (Boolean, Integer, Long or String) with its
 * parameters.
 */
public final class ParamNode {
    public final Object value;
    public final Params params;

    public ParamNode(Object value, Params params) {
        this.value = value;
        this.params = params;
    }

    public Object get() {
        return value;
    }

    /** Writes the value, then its parameters. */
    public StringBuilder appendTo(StringBuilder builder) {
        appendBare(builder, value);
        return params.writeTo(builder);
    }

    /** Booleans as ?1 or ?0, numbers as digits, strings quoted with '"' and '\' escaped. */
    static void appendBare(StringBuilder builder, Object value) {
        if (value instanceof Boolean) {
            builder.append((Boolean) value ? "?1" : "?0");
        } else if (value instanceof String) {
            builder.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    builder.append('\\');
                }
                builder.append(c);
            }
            builder.append('"');
        } else {
            builder.append(value);
        }
    }

    /** An item's parameters by key, in order. */
    public static final class Params {
        public final Map<String, Object> values = new LinkedHashMap<>();

        public Params put(String key, Object value) {
            values.put(ParamKeys.validate(key), value);
            return this;
        }

        /** Writes ";key" for each true parameter and ";key=value" for the others. */
        public StringBuilder writeTo(StringBuilder builder) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                builder.append(';').append(entry.getKey());
                if (!Boolean.TRUE.equals(entry.getValue())) {
                    builder.append('=');
                    appendBare(builder, entry.getValue());
                }
            }
            return builder;
        }
    }
}
