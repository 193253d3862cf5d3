// Stand-in for React Native's ChoreographerProvider: gives the frame choreographer React schedules on.
package com.facebook.react.internal;

public interface ChoreographerProvider {
    Choreographer getChoreographer();

    interface Choreographer {
    }
}
