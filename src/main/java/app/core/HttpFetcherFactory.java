/*
 * Builds HTTP fetchers: createFetcher accepts only Url data whose scheme is http or https and
 * returns null for any other. The network client and cache strategy pools are built once in the
 * constructor and shared by every fetcher it creates. The connectivity checker is created from the
 * first accepted request's context and then reused for all later ones.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class HttpFetcherFactory implements FetcherFactory {
    public final CachePool networkClient;
    public final CachePool cacheStrategy;
    public final LazyValue2 connectivityChecker;

    public HttpFetcherFactory(ConfigBuilder configBuilder) {
        ConfigBuilder cacheStrategyBuilder = new ConfigBuilder(11);
        DefaultPolicy policy = DefaultPolicy.INSTANCE;
        this.networkClient = new CachePool(configBuilder);
        this.cacheStrategy = new CachePool(cacheStrategyBuilder);
        // Starts unset: value holds the UninitializedValue marker until createFetcher runs
        // DefaultPolicy with a context.
        LazyValue2 lazy = new LazyValue2(20, false);
        lazy.initializer = policy;
        lazy.value = UninitializedValue.INSTANCE;
        this.connectivityChecker = lazy;
    }

    @Override
    public final Fetcher createFetcher(Object data, FetchContext fetchContext, FetchListener fetchListener) {
        Url url = (Url) data;
        if (Intrinsics.areEqual(url.scheme, "http") || Intrinsics.areEqual(url.scheme, "https")) {
            LazyValue2 lazy = this.connectivityChecker;
            Context context = fetchContext.context;
            Object client = lazy.value;
            // create the client once, on first use
            if (client == UninitializedValue.INSTANCE) {
                // The value is read again under the lock so that two threads racing here invoke
                // the initializer only once; clearing the initializer afterwards releases it once
                // it has been used.
                synchronized (lazy) {
                    client = lazy.value;
                    if (client == UninitializedValue.INSTANCE) {
                        Function1 initializer = (Function1) lazy.initializer;
                        client = lazy.value = initializer.invoke(context);
                        lazy.initializer = null;
                    }
                }
            }
            // The network client and cache strategy lazies are shared by all fetchers. The disk
            // cache lazy is new for each one.
            return new HttpFetcher(url.value, fetchContext, this.networkClient, new CachePool(new ListenerWrapper(23, fetchListener)), this.cacheStrategy, (ConnectivityChecker) client);
        }
        return null;
    }
}
