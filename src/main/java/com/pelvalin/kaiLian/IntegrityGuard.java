package com.pelvalin.kaiLian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The integrity service's report sections as the config builder reads them: the section of an app type holds
 * under "f" the app's own endpoint URLs from the native table, as Rs.buildPayload reports them.
 */
public final class IntegrityGuard {
    public static final IntegrityGuard instance = new IntegrityGuard();

    private IntegrityGuard() {
    }

    public Map<String, Object> getSection(String appType) {
        ArrayList<String> endpoints = new ArrayList<>();
        endpoints.add(X.INSTANCE.a("com.pelvalin.kshield"));
        endpoints.add(X.INSTANCE.b("com.pelvalin.kshield"));
        Map<String, Object> section = new HashMap<>();
        section.put("f", endpoints);
        return section;
    }
}
