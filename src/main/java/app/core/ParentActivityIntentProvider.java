/*
 * Contract for supplying the Intent that leads to a parent activity.
 */
package app.core;

import android.content.Intent;

public interface ParentActivityIntentProvider {
    Intent getSupportParentActivityIntent();
}
