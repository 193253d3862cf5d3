package app.core;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;

/**
 * The initializers of the builder's lazy constants (a merged lambda, kind picks the constant): 12 the uTLS
 * fingerprints an option may name, 13 the carrier slugs that turn on CN routing, 14 and 15 the tag parts of
 * the tier and fallback outbounds. Their text is kept with the hidden string table and is not in the tree,
 * so like the table's stand-in they give empty values.
 */
public final class PoolLoader implements Function0<Object> {
    private final int kind;

    public PoolLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 12:
            case 13:
                return new LinkedHashSet<String>();
            default:
                return "";
        }
    }
}
