/*
 * Contract for listing components and for setting a component's state through a Context, with
 * failures reported as ComponentException.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentRegistry {
    List getComponents();

    void setComponentState(Context context, ComponentName componentName, int state) throws ComponentException;
}
