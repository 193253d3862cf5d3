package app.core;

/** Makes a component from the other components of a container (Firebase's ComponentFactory). */
public interface ContainerComponentFactory {
    Object create(ComponentSource container);
}
