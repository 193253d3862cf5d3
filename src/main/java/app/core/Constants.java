/*
 * Exposes one shared default value, taken from DefaultHolder.DEFAULT when the class initializes.
 */
package app.core;

public abstract class Constants {
    public static final DefaultValue DEFAULT_VALUE = DefaultHolder.DEFAULT;
}
