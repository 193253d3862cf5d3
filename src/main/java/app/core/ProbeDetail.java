/*
 * Holds one endpoint's probe result in fields that the constructor sets once and that are only
 * read afterwards.
 */
package app.core;

/** One endpoint's probe result: verdict, HTTP code (-1 without one), redirect, detail, endpoint host and provider. */
public final class ProbeDetail {
    public final ProbeVerdict verdict;
    public final int httpCode;
    public final String redirectHost;
    /**
     * The constructor takes this flag as given and does not check it against redirectHost.
     */
    public final boolean redirectHostChanged;
    public final String detail;
    public final String endpointHost;
    public final String provider;

    public ProbeDetail(ProbeVerdict verdict, int httpCode, String redirectHost, boolean redirectHostChanged,
            String detail, String endpointHost, String provider) {
        this.verdict = verdict;
        this.httpCode = httpCode;
        this.redirectHost = redirectHost;
        this.redirectHostChanged = redirectHostChanged;
        // Free text about the result, kept next to the endpoint host and provider that produced
        // it.
        this.detail = detail;
        this.endpointHost = endpointHost;
        this.provider = provider;
    }
}
