package app.core;

import java.util.List;

/**
 * The CN carrier evaluation of a node ("f1"): whether the excluded IPv4 ranges apply, why, the carrier
 * facts it was decided on, and the ranges as (first, last) pairs of unsigned addresses.
 */
public final class FilterOptions {
    public final boolean enabled;
    public final List excludedRanges;
    public final String reason;
    public final String slug;
    public final String simState;
    public final String countryIso;

    public FilterOptions(boolean enabled, List excludedRanges, String reason, String slug, String simState,
            String countryIso) {
        this.enabled = enabled;
        this.excludedRanges = excludedRanges;
        this.reason = reason;
        this.slug = slug;
        this.simState = simState;
        this.countryIso = countryIso;
    }

    public boolean isActive() {
        return enabled;
    }

    public String reason() {
        return reason;
    }

    public List cidrs() {
        return excludedRanges;
    }
}
