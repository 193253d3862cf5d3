package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The lines of a text, split at \r\n, \n or \r (the breaks are dropped; a final break gives an empty last line). */
public final class LineSequence implements Iterator<String> {
    private final String text;
    private int position;

    public LineSequence(String text) {
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        return position <= text.length();
    }

    @Override
    public String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int end = position;
        while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        String line = text.substring(position, end);
        if (end < text.length() && text.charAt(end) == '\r' && end + 1 < text.length() && text.charAt(end + 1) == '\n') {
            end++;
        }
        position = end + 1;
        return line;
    }
}
