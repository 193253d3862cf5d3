package app.core;

/** The month grid of the Material date picker (Material's MaterialCalendar); its style comes from the theme's materialCalendarStyle. */
public final class CalendarPicker {
    private CalendarPicker() {
    }
}
