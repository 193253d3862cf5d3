/*
 * Version number list for built-ins binaries, handed to VersionBase as a copied array; CURRENT is
 * 1.0.7.
 */
package app.core;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class BuiltInsBinaryVersion extends VersionBase {
    public static final BuiltInsBinaryVersion CURRENT = new BuiltInsBinaryVersion(1, 0, 7);

    static {
        new BuiltInsBinaryVersion();
    }

    public BuiltInsBinaryVersion(int... numbers) {
        super(Arrays.copyOf(numbers, numbers.length));
        Intrinsics.checkNotNullParameter(numbers, "numbers");
    }
}
