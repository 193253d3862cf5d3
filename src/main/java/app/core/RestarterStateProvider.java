/*
 * Supplies a Bundle when saved state is collected, in one of two modes set by the constructor. The
 * registry constructor registers itself under the androidx.savedstate.Restarter key and saves the
 * contents of its insertion-ordered set under classes_to_restore. The activity constructor saves
 * an empty bundle.
 */
package app.core;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;

public final class RestarterStateProvider implements SavedStateProvider {
    public final Object target;
    public final int kind;

    public RestarterStateProvider(SavedStateRegistry savedStateRegistry) {
        this.kind = 1;
        this.target = new LinkedHashSet();
        savedStateRegistry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    public RestarterStateProvider(ReactActivity reactActivity) {
        this.kind = 0;
        this.target = reactActivity;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((ReactActivity) this.target).getDelegate().getClass();
                return bundle;
            default:
                Bundle bundleOf = DataConfigParser.bundleOf(new Pair[0]);
                List classes = CollectionUtils.toList((LinkedHashSet) this.target);
                // The list is copied into a new ArrayList only when toList did not already return
                // one, because putStringArrayList takes that type.
                bundleOf.putStringArrayList("classes_to_restore", classes instanceof ArrayList ? (ArrayList) classes : new ArrayList(classes));
                return bundleOf;
        }
    }
}
