package app.core;

import app.core.qb;

public abstract class DefaultColors {
    public static final qb defaultColor;

    static {
        qb value = qb.DEFAULT;
        // Set once, during class initialization, from the hex string below.
        defaultColor = FlowMonitor.decodeHex("000000ffff");
    }
}
