package app.core;

/** Static helpers the compiler merged: names (kotlin-reflect's Name.guessByFirstCharacter, NameResolver lookups) and request options (Coil's getExtra). */
public final class NameUtils {
    private NameUtils() {
    }

    /** A name starting with "<" is special, any other is a plain identifier. */
    public static SimpleName escape(String name) {
        return new SimpleName(name, name.startsWith("<"));
    }

    /** The name at that index of the string table. */
    public static SimpleName name(NameResolver nameResolver, int index) {
        return escape(nameResolver.getString(index));
    }

    /** The class id at that index of the string table, such as "kotlin/Map.Entry". */
    public static ClassKey classId(NameResolver nameResolver, int index) {
        String name = nameResolver.getString(index);
        int slash = name.lastIndexOf('/');
        String packageName = slash < 0 ? "" : name.substring(0, slash).replace('/', '.');
        return new ClassKey(new DefaultValue(packageName), new DefaultValue(name.substring(slash + 1)), false);
    }

    /** The request's own option, else the loader's default, else the key's default. */
    public static Object getOption(RequestSpec request, OptionKey key) {
        Object value = request.extras.entries.get(key);
        if (value == null) {
            value = request.defaults.extras.entries.get(key);
        }
        return value == null ? key.defaultValue : value;
    }

    /** The option, else the key's default. */
    public static Object getExtra(ImageRequest options, OptionKey key) {
        Object value = options.extras.entries.get(key);
        return value == null ? key.defaultValue : value;
    }
}
