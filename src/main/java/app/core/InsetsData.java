package app.core;

/**
 * A view's window insets as the insets listeners pass them on.
 */
public class InsetsData {
}
