// Stand-in for expo-clipboard's GetStringOptions record: the format getStringAsync returns.
package expo.modules.clipboard;

public class GetStringOptions {
    public StringFormat preferredFormat = StringFormat.PLAIN;

    public StringFormat getPreferredFormat() {
        return preferredFormat;
    }
}
