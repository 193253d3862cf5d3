/*
 * Forwards each checked-state change of a CompoundButton, with the button and its new state, to
 * ReactSwitchManager.a.
 */
package app.core;

import android.widget.CompoundButton;

import com.facebook.react.views.switchview.ReactSwitchManager;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ReactSwitchManager.a(compoundButton, isChecked);
    }
}
