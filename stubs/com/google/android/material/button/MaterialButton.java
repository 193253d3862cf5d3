// Stand-in for Material's MaterialButton: a (an R8 name) is the layout pass it asks for after its icon changed.
package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

public class MaterialButton extends Button {
    public MaterialButton(Context context) {
        super(context);
    }

    public static void a(MaterialButton button) {
        button.requestLayout();
    }
}
