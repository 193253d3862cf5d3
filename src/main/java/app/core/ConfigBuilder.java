package app.core;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

/**
 * Initializers of lazily made values, one per kind: kind 3 makes the pattern that splits a
 * Content-Range header ("bytes 0-99/200") into its parts.
 */
public final class ConfigBuilder implements Function0 {
    public final int kind;

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 3:
                return Pattern.compile("[-/ ]");
            default:
                throw new IllegalStateException("No initializer of kind " + this.kind);
        }
    }
}
