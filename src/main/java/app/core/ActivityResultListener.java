package app.core;

/** Takes the result of an activity that was started for one (androidx.activity's ActivityResultCallback). */
public interface ActivityResultListener {
    void onActivityResult(Object result);
}
