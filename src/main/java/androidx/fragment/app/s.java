package androidx.fragment.app;

import android.app.Activity;

/**
 * The activity that hosts a biometric prompt (an R8 name, not the library's class).
 */
public class s extends Activity {
}
