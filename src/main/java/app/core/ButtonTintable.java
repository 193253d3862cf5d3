/*
 * Interface for views whose button tint list and tint mode can be read or set.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface ButtonTintable {
    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintList(ColorStateList stateList);

    void setSupportButtonTintMode(PorterDuff.Mode mode);
}
