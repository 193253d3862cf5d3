package app.core;

import android.os.Bundle;

/** Gives the state to save for its component. */
public interface SavedStateProvider {
    Bundle saveState();
}
