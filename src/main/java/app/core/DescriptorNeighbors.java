package app.core;

/** The neighbours of a node in a graph walk, e.g. a class's supertypes. */
public interface DescriptorNeighbors {
    Iterable getNeighbors(Object node);
}
