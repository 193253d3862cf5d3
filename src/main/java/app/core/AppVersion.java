package app.core;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class AppVersion extends VersionBase {
    /**
     * Version 1.0.7.
     */
    public static final AppVersion CURRENT = new AppVersion(1, 0, 7);

    static {
        new AppVersion();
    }

    public AppVersion(int... numbers) {
        // Copies the array, so later changes by the caller do not affect this version.
        super(Arrays.copyOf(numbers, numbers.length));
        Intrinsics.checkNotNullParameter(numbers, "numbers");
    }
}
