package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** A special effects controller (an R8 name in this package): its pending (b) and running (c) operations. */
public class f {
    public final List<SpecialEffectsOperation> b = new ArrayList<>();
    public final List<SpecialEffectsOperation> c = new ArrayList<>();
}
