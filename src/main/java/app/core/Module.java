package app.core;

/** A module of declarations with its built-in types (kotlin-reflect's ModuleDescriptor). */
public class Module {
    private final BaseDispatcher builtIns;

    public Module(BaseDispatcher builtIns) {
        this.builtIns = builtIns;
    }

    public BaseDispatcher getDispatcher() {
        return builtIns;
    }
}
