// Stand-in for Expo's expo.modules.kotlin.AppContext: what Expo modules share, here the React context and its activity.
package expo.modules.kotlin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AppContext {
    private final Context reactContext;

    public AppContext(Context reactContext) {
        this.reactContext = reactContext;
    }

    public Context getReactContext() {
        return reactContext;
    }

    /** The activity the React context runs in; throws IllegalStateException when there is none. */
    public Activity getThrowingActivity() {
        Context context = reactContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("The current activity is no longer available");
    }
}
