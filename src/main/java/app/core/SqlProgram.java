package app.core;

/** A compiled SQL statement that a query binds its arguments to (AndroidX SQLite's SupportSQLiteProgram). */
public interface SqlProgram {
}
