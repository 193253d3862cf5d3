package app.core;

/** A fragment that started an activity for a result, and the request code it used (FragmentManager.LaunchedFragmentInfo). */
public final class LaunchedFragmentInfo {
    public final String who;
    public final int requestCode;

    public LaunchedFragmentInfo(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }
}
