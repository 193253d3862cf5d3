// Stand-in for React Native's ReadableArrayBuilder: collects the items of an array to hand over to JS.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public final class ReadableArrayBuilder {
    public final List<Object> items = new ArrayList<>();

    public void add(Object item) {
        items.add(item);
    }
}
