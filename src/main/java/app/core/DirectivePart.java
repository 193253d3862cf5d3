package app.core;

/** The directive part of an update response. */
public final class DirectivePart {
    public final UpdateDirective directive;

    public DirectivePart(UpdateDirective directive) {
        this.directive = directive;
    }
}
