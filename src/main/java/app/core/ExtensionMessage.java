package app.core;

/** A message that carries extension fields. */
public class ExtensionMessage {
    public final ExtensionSet extensions = new ExtensionSet();
}
