package app.core;

/**
 * A chip's drawable state: the text it draws itself when useStoredText is set.
 */
public class ChipState {
    public boolean useStoredText;
    public CharSequence storedText;
}
