package app.core;

/** Makes a component from the other components of a container (Firebase's ComponentFactory). */
public interface Listener2 {
    Object create(ComponentSource container);
}
