package app.core;

/** How urgently a transport's events are uploaded (datatransport's Priority). */
public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
