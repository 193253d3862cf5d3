package androidx.media3.common;

/** String building helpers that the compiler outlined from string templates (an R8 name, not Media3's). */
public final class e {
    private e() {
    }

    public static String b(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    public static String c(String a, int b, String c, int d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder e(String a, int b, String c, int d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b).append(c).append(d).append(e);
        return builder;
    }

    public static StringBuilder f(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b).append(c).append(d).append(e);
        return builder;
    }

    public static void j(StringBuilder builder, int b, String c, int d, String e) {
        builder.append(b).append(c).append(d).append(e);
    }
}
