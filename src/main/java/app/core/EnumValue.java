package app.core;

import kotlin.Pair;

/** An enum entry constant: its class id and entry name (kotlin-reflect's EnumValue). */
public final class EnumValue extends LiteralBase {
    public EnumValue(ClassKey enumClassId, SimpleName enumEntryName) {
        super(new Pair<>(enumClassId, enumEntryName));
    }

    @Override
    public TopLevelType getType(Module module) {
        return new BoundType(new TypeConstructor(((ClassKey) ((Pair) value).getFirst()).asSingleFqName().fqName));
    }

    @Override
    public String toString() {
        return ((ClassKey) ((Pair) value).getFirst()).relativeClassName + "." + ((Pair) value).getSecond();
    }
}
