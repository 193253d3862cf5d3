package app.core;

/** One entry of the bottom tabs: its screen (react-native-screens). */
public final class TabItem {
    public final TabDescriptor tab;

    public TabItem(TabDescriptor tab) {
        this.tab = tab;
    }
}
