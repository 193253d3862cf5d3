/*
 * Throttles requests after failed responses: recordResponse updates a failure count and a time
 * before which isRequestAllowed refuses, and both synchronize on the instance. The constructor
 * reuses process-wide InstallationsClock and InstallationsUtils instances, creating them on first
 * use.
 */
package app.core;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class RequestBackoff {
    public static final long DEFAULT_DELAY_MS = TimeUnit.HOURS.toMillis(24L);
    public static final long MAX_DELAY_MS = TimeUnit.MINUTES.toMillis(30L);
    /**
     * Epoch milliseconds, consulted only while failureCount is nonzero.
     */
    public long blockedUntil;
    public int failureCount;
    public final InstallationsUtils settings;

    public RequestBackoff() {
        if (InstallationsClock.sharedInstance == null) {
            Pattern pattern = InstallationsUtils.PATTERN;
            InstallationsClock.sharedInstance = new InstallationsClock();
        }
        InstallationsClock networkMonitor = InstallationsClock.sharedInstance;
        if (InstallationsUtils.instance == null) {
            InstallationsUtils.instance = new InstallationsUtils(networkMonitor);
        }
        this.settings = InstallationsUtils.instance;
    }

    public final synchronized boolean isRequestAllowed() {
        // With no recorded failures a request passes whatever blockedUntil holds; otherwise it
        // passes only once the current time is past it.
        if (this.failureCount != 0) {
            this.settings.networkMonitor.getClass();
            if (System.currentTimeMillis() <= this.blockedUntil) {
                return false;
            }
        }
        return true;
    }

    public final void recordResponse(int status) {
        synchronized (this) {
            // 2xx, 401 and 404 count as success and clear the count without touching blockedUntil.
            if ((status >= 200 && status < 300) || status == 401 || status == 404) {
                synchronized (this) {
                    this.failureCount = 0;
                }
                return;
            }
            this.failureCount++;
            long delay;
            synchronized (this) {
                // Statuses other than 429 and 5xx, such as 400 or 403, block for the full 24
                // hours.
                if (status != 429 && (status < 500 || status >= 600)) {
                    delay = DEFAULT_DELAY_MS;
                } else {
                    // Retryable statuses wait 2^failureCount plus 0 to 999 random milliseconds,
                    // capped at MAX_DELAY_MS; a third failure in a row gives 8 to 1007 ms.
                    double dPow = Math.pow(2.0d, this.failureCount);
                    this.settings.getClass();
                    delay = (long) Math.min(dPow + (long) (Math.random() * 1000.0d), MAX_DELAY_MS);
                }
            }
            this.settings.networkMonitor.getClass();
            this.blockedUntil = System.currentTimeMillis() + delay;
        }
    }
}
