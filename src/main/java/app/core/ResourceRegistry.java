package app.core;

/** The type of KindRegistry's static registry slot, which nothing fills. */
public interface ResourceRegistry {
}
