/*
 * Extends OnBackOwnerBase with one getter that returns a BackDispatcher.
 */
package app.core;

public interface OnBackPressedOwner extends OnBackOwnerBase {
    BackDispatcher getOnBackPressedDispatcher();
}
