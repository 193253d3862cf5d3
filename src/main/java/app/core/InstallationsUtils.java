package app.core;

import java.util.regex.Pattern;

/** Shared helpers of the installations client: the API key format and the clock its limits use. */
public final class InstallationsUtils {
    /** An API key: "A" and 38 more letters, digits, '_' or '-'. */
    public static final Pattern PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static InstallationsUtils instance;
    public final InstallationsClock networkMonitor;

    public InstallationsUtils(InstallationsClock clock) {
        this.networkMonitor = clock;
    }
}
