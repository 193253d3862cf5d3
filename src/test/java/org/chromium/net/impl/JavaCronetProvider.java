package org.chromium.net.impl;

import android.content.Context;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;
import org.chromium.net.ICronetEngineBuilder;

/** Test provider in the fallback provider's slot: hands out the engine a test sets, or fails as told. */
public class JavaCronetProvider extends CronetProvider {
    public static ICronetEngineBuilder engine;
    public static RuntimeException failure;

    public JavaCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        if (failure != null) throw failure;
        return new CronetEngine.Builder(engine);
    }

    @Override
    public String getName() {
        return PROVIDER_NAME_FALLBACK;
    }

    @Override
    public String getVersion() {
        return "113.5672.61";
    }

    @Override
    public boolean isEnabled() {
        return engine != null || failure != null;
    }
}
