package androidx.fragment.app;

import android.app.Activity;

import app.core.FullyDrawnState;

/**
 * An activity that reports when it is fully drawn and hosts a biometric prompt (an R8 name, not the library's class).
 */
public class s extends Activity {
    public final FullyDrawnState mFullyDrawnReporter = new FullyDrawnState();
}
