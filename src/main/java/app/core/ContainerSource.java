package app.core;

/** The class or package that declares a reflected property (kotlin-reflect's KDeclarationContainerImpl). */
public interface ContainerSource {
}
