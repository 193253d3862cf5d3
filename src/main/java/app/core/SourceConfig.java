package app.core;

/** What picks FileSystemHelper's kind 15 at its construction; it holds nothing. */
public final class SourceConfig {
}
