package app.core;

import com.pelvalin.kshield.R;

/** The attributes of a calendar style, in the index order the calendar reads them. */
public final class Styleables {
    public static final int[] calendar = R.styleable.MaterialCalendar;

    private Styleables() {
    }
}
