package app.core;

/** A query with its SQL and the arguments it binds to a program (AndroidX SQLite's SupportSQLiteQuery). */
public interface SqlQuery {
    String getQuery();

    void onEvent(SqlProgram program);
}
