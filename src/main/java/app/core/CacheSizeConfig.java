package app.core;

import java.util.concurrent.ArrayBlockingQueue;

import kotlin.jvm.functions.Function0;

/** Makes a pool that holds at most size objects. */
public final class CacheSizeConfig implements Function0 {
    public final int size;

    public CacheSizeConfig(int size) {
        this.size = size;
    }

    @Override
    public Object invoke() {
        return new ArrayBlockingQueue(this.size);
    }
}
