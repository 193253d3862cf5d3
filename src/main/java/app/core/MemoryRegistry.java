package app.core;

/**
 * The registry that a pool is made with for trimming its memory; this one trims nothing.
 */
public class MemoryRegistry {
}
