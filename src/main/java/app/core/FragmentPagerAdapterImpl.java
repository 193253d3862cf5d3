package app.core;

public final class FragmentPagerAdapterImpl extends FragmentAdapterBase {
    /**
     * Adds nothing of its own; both arguments go straight to FragmentAdapterBase.
     */
    public FragmentPagerAdapterImpl(androidx.fragment.app.m fragmentManager, String behavior) {
        super(fragmentManager, behavior);
    }
}
