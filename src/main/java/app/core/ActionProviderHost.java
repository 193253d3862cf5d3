package app.core;

/**
 * A menu item that hosts an action provider.
 */
public class ActionProviderHost {
}
