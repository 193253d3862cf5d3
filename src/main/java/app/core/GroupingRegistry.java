package app.core;

import java.util.ArrayList;

/** The methods with special generic signatures (kotlin-reflect's SpecialGenericSignatures), as GroupingEntry values. */
public final class GroupingRegistry {
    public static final ArrayList entries = new ArrayList();

    private GroupingRegistry() {
    }
}
