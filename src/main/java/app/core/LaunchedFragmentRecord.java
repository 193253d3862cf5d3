package app.core;

/** A fragment that started something for a result: its who and its request code (FragmentManager.LaunchedFragmentInfo). */
public final class LaunchedFragmentRecord {
    public final String who;
    public final int requestCode;

    public LaunchedFragmentRecord(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }
}
