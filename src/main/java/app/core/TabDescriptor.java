package app.core;

/** A screen of the native bottom tabs, keyed for JS by its tab key (react-native-screens' TabScreen). */
public final class TabDescriptor {
    private final String tabKey;

    public TabDescriptor(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}
