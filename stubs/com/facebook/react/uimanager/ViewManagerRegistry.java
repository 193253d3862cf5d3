// Stand-in for React Native's ViewManagerRegistry: finds the view manager of a JS component by its name. e and b
// are the bodies of lambdas over a list of view managers (R8 names).
package com.facebook.react.uimanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManagerRegistry {
    private final Map<String, ViewManager> viewManagers = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagerList) {
        for (ViewManager viewManager : viewManagerList) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = viewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalArgumentException("No ViewManager found for class " + className);
        }
        return viewManager;
    }

    /** The registry of the listed view managers. */
    public static ViewManagerRegistry e(ArrayList viewManagerList) {
        return new ViewManagerRegistry(viewManagerList);
    }

    /** The names of the listed view managers, in order. */
    public static List<String> b(ArrayList viewManagerList) {
        List<String> names = new ArrayList<>();
        for (Object viewManager : viewManagerList) {
            names.add(((ViewManager) viewManager).getName());
        }
        return names;
    }
}
