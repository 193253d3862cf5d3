package app.core;

/**
 * The registry that a pool is made with for trimming its memory.
 */
public interface MemoryRegistry {
}
