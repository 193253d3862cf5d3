package app.core;

import android.view.Menu;

/** A menu as a presenter's callbacks and the window get it (AppCompat's MenuBuilder, an android.view.Menu). */
public interface MenuModel extends Menu {
}
