package app.core;

/** What an update server tells the app to do instead of loading a new update. */
public abstract class UpdateDirective {
}
