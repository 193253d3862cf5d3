package app.core;

/** A named, typed parameter of a function or constructor (kotlin-reflect's ValueParameterDescriptor). */
public final class ValueParameterDescriptor implements NamedDescriptor, VariableDescriptor {
    public final SimpleName name;
    public final TopLevelType type;

    public ValueParameterDescriptor(SimpleName name, TopLevelType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public SimpleName getName() {
        return name;
    }

    @Override
    public TopLevelType getType() {
        return type;
    }
}
