package app.core;

import java.util.List;

/** A function with its value parameters (kotlin-reflect's FunctionDescriptorImpl). */
public class FunctionDescriptorImpl {
    public final List valueParameters;

    public FunctionDescriptorImpl(List valueParameters) {
        this.valueParameters = valueParameters;
    }

    public List getValueParameters() {
        return valueParameters;
    }
}
