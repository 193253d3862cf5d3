package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;

import app.core.ChipState;

/**
 * Stand-in for Material's Chip (the real one reads Material's R, and the app calls its drawable
 * state under the shipped name q): a checkable text with its drawable's state.
 */
public class Chip extends CheckBox {
    public final ChipState q = new ChipState();

    public Chip(Context context) {
        super(context);
    }
}
