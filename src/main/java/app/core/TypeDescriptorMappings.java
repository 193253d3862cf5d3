package app.core;

/** The case number of each variance in the switches over it, by ordinal: INVARIANT is 1, OUT_VARIANCE 3. */
public final class TypeDescriptorMappings {
    public static final int[] $SwitchMap$app$core$Variance = new int[Variance.values().length];

    static {
        for (Variance variance : Variance.values()) {
            $SwitchMap$app$core$Variance[variance.ordinal()] = variance.ordinal() + 1;
        }
    }

    private TypeDescriptorMappings() {
    }
}
