package androidx.fragment.app;

import android.content.Intent;
import android.view.View;

/**
 * A fragment (an R8 name, not the library's class): its view, once made, and the results of the
 * activities it started.
 */
public class m {
    public View mView;

    public final View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return mView;
    }

    /** Takes the result of an activity this fragment started; a fragment that wants it overrides this. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
