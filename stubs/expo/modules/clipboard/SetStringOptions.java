// Stand-in for expo-clipboard's SetStringOptions record: the format of the string setStringAsync is given.
package expo.modules.clipboard;

public class SetStringOptions {
    public StringFormat inputFormat = StringFormat.PLAIN;

    public StringFormat getInputFormat() {
        return inputFormat;
    }
}
