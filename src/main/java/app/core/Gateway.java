package app.core;

/** The case number of each SourceModality in the switches over it, by ordinal: FINAL is 1, SEALED 4. */
public final class Gateway {
    public static final int[] $SwitchMap$app$core$SourceModality = new int[SourceModality.values().length];

    static {
        for (SourceModality modality : SourceModality.values()) {
            $SwitchMap$app$core$SourceModality[modality.ordinal()] = modality.ordinal() + 1;
        }
    }

    private Gateway() {
    }
}
