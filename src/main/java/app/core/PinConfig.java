package app.core;

import java.util.ArrayList;
import java.util.List;

/** The pins gathered for a certificate pinner. */
public final class PinConfig {
    public final List<PinEntry> pins = new ArrayList<>();
    public final int kind;

    public PinConfig(int kind) {
        this.kind = kind;
    }
}
