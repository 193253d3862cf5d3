package app.core;

import okio.AsyncTimeout;

/**
 * The timeout of a call, or of a stream's writes (okio's AsyncTimeout): enter() starts the clock of
 * a blocking operation and exit() stops it.
 */
public class DefaultTimeout extends AsyncTimeout {
}
