package app.core;

/** Keys of structured header dictionaries and parameters (RFC 8941). */
public final class ParamKeys {
    private ParamKeys() {
    }

    /**
     * Returns key when it is a lowercase letter or "*" followed by lowercase letters, digits, "_",
     * "-", "." or "*"; otherwise throws IllegalArgumentException.
     */
    public static String validate(String key) {
        if (key.isEmpty()) {
            throw new IllegalArgumentException("Key can not be empty");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z') || c == '*'
                    || (i > 0 && ((c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.'));
            if (!allowed) {
                throw new IllegalArgumentException("Invalid character in key at position " + i + ": '" + c + "'");
            }
        }
        return key;
    }
}
