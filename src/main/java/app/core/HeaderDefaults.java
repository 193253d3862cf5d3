package app.core;

/** The headers of a request that names none: the system's HTTP user agent, when it has one. */
public final class HeaderDefaults {
    public static final HeaderSet DEFAULT;

    static {
        HeaderSetBuilder builder = new HeaderSetBuilder();
        String agent = System.getProperty("http.agent");
        if (agent != null && !agent.isEmpty()) {
            builder.add("User-Agent", agent);
        }
        DEFAULT = new HeaderSet(builder.entries);
    }

    private HeaderDefaults() {
    }
}
