package androidx.fragment.app;

import android.content.Intent;

/**
 * A fragment (an R8 name, not the library's class).
 */
public class m {
    /** Receives the result of an activity this fragment started; does nothing unless overridden. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
