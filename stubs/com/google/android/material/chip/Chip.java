package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;

import app.core.ChipState;

/**
 * Stand-in for Material's Chip (the real one reads Material's R): a checkable text with its
 * drawable's state.
 */
public class Chip extends CheckBox {
    public final ChipState chipDrawable = new ChipState();

    public Chip(Context context) {
        super(context);
    }
}
