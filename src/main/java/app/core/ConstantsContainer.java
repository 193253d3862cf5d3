package app.core;

import java.util.Map;

/**
 * The constants that a compiled class holds, by member: the values of constant properties and the
 * default values of annotation parameters.
 */
public final class ConstantsContainer {
    public final Map propertyConstants;
    public final Map parameterDefaults;

    public ConstantsContainer(Map propertyConstants, Map parameterDefaults) {
        this.propertyConstants = propertyConstants;
        this.parameterDefaults = parameterDefaults;
    }
}
