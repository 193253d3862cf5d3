package app.core;

import java.util.Map;

/** Request options by OptionKey (Coil's Extras). */
public final class OptionBag {
    public final Map entries;

    public OptionBag(Map entries) {
        this.entries = entries;
    }
}
