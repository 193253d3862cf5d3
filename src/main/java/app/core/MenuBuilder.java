package app.core;

/** A menu under construction (the menu a presenter shows). */
public class MenuBuilder {
}
