// Stand-in for React Native's ReactHost (the bridgeless host): only its end is called here.
package com.facebook.react;

public interface ReactHost {
    void destroy(String reason, Exception exception);
}
