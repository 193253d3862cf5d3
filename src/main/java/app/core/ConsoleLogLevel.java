package app.core;

/** Level of a console line sent to JS; its lowercased name is the level JS gets. */
public enum ConsoleLogLevel {
    LOG
}
