/*
 * Each method returns a Chainable, so a copy's settings chain in one expression; the with- methods
 * take one value each, while the as- methods and withDefaults take none.
 */
package app.core;

import java.util.List;

/** The settings of a function descriptor's copy, each giving the builder back (kotlin-reflect's CopyBuilder). */
public interface Chainable {
    Chainable withOwner(VisibilityDescriptor owner);

    Chainable withType(TopLevelType type);

    Chainable withKind(int kind);

    Chainable withVisibility(DescriptorVisibility visibility);

    Chainable withName(SimpleName name);

    Chainable withSource(ViewGroupParent modality);

    Chainable withTags(List parameters);

    Chainable withTrace(TypeEnhancementBase substitution);

    Chainable withDefaults();

    Chainable asEmpty();

    Chainable asImmutable();

    Chainable asRoot();

    Chainable asSelf();

    Chainable asOriginal();

    Chainable asPassThrough();
}
