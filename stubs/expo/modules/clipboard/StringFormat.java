// Stand-in for expo-clipboard's StringFormat: the two text formats a clipboard string is read or written in.
package expo.modules.clipboard;

public enum StringFormat {
    PLAIN,
    HTML
}
