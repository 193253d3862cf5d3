package app.core;

/**
 * A value that its user makes once from initializer, on first use, and keeps in value
 * (UninitializedValue.INSTANCE until then); kind and flag are the maker's tags.
 */
public final class LazyValue2 {
    public final int kind;
    public final boolean flag;
    public Object initializer;
    public volatile Object value;

    public LazyValue2(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
