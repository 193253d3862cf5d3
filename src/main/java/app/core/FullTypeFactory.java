package app.core;

/** The factory that full reflection would supply; without kotlin-reflect it makes the same references as the basic one. */
public class FullTypeFactory extends TypeFactory {
}
