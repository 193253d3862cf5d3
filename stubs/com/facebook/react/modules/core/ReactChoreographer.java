// Stand-in for React Native's ReactChoreographer: takes its frame choreographer from its provider on the UI thread;
// the R8-named static is that step.
package com.facebook.react.modules.core;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.internal.ChoreographerProvider;

public final class ReactChoreographer {
    public ChoreographerProvider.Choreographer choreographer;

    public ReactChoreographer(ChoreographerProvider provider) {
        new Handler(Looper.getMainLooper()).post(() -> c(this, provider));
    }

    public static void c(ReactChoreographer reactChoreographer, ChoreographerProvider provider) {
        reactChoreographer.choreographer = provider.getChoreographer();
    }
}
