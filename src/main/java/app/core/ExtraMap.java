package app.core;

import java.util.HashMap;

/** Extra facts a producer reports to its listener, by name. */
public final class ExtraMap extends HashMap<String, String> {
}
