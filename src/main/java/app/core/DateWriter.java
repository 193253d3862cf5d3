/*
 * Encodes each Date as one UTC timestamp string added to the encoder context.
 */
package app.core;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Encodes a Date as an RFC 3339 timestamp in UTC, such as 2024-05-01T12:00:00.000Z.
 */
public final class DateWriter implements ValueEncoder {
    private static final DateFormat RFC_3339;

    static {
        RFC_3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the default zone would be used, yet the pattern would still print a literal
        // Z.
        RFC_3339.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Object obj, ValueEncoderContext context) throws IOException {
        String text;
        // SimpleDateFormat is not thread-safe, so the one shared instance is used only under its
        // own lock.
        synchronized (RFC_3339) {
            text = RFC_3339.format((Date) obj);
        }
        context.add(text);
    }
}
